/*
 * Shows a first-run consent dialog that tapping outside cannot dismiss. Its text is two fixed
 * strings, and each becomes a SpannableString whose two bracketed document titles are colored blue
 * and made clickable. A tap on a title opens WebActivity with that document's URL and title.
 * Declining closes the dialog and finishes the owning activity; agreeing closes it, runs the
 * caller's listener and stores true under Pref_Key.
 */
package com.ixdanex.picturebokp.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixdanex.picturebokp.R;
import com.ixdanex.picturebokp.tools.Const;
import com.ixdanex.picturebokp.tools.PreferencesUtils;

public class FirstDialog extends BaseDialog {
    /**
     * Preference key for recording agreement; this class only ever writes true to it.
     */
    public final static String Pref_Key = "FirstDialog";
    private final String welcomeText = "欢迎使用考拉星球！在您使用本软件过程中，我们可能会对您的部分个人信息进行收集、" +
            "使用和共享。请您仔细阅读《服务协议》和《隐私政策》帮助你了解我们提供的服务，" +
            "及收集、处理个人信息的方式。\n" +
            "1、我们可能会申请系统设备权限收集国际移动设备识别码，以及收集其他设备信息如网络设备硬件地址、日志信息，" +
            "用于识别设备，进行信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。\n" +
            "2、我们SDK会收集软件列表，设备MAC地址，同时会收集您设备IMEI、IMSI、设备MAC地址、软件安装列表、位置、联系人、通话记录、日历、短信、本机电话号码、图片、音视频、收集读取AndroidID、读取OAID等信息，用于为您提供更好的软件服务。\n" +
            "3、我们仅通过ip地址确定“本地”频道中的城市及相关信息，不会收集精确位置信息。\n" +
            "4、上述权限以及存储权限等权限均不会默认或强制开启收集信息。你有权拒绝开启。\n" +
            "5、为实现信息分享、综合统计分析等目的所必需，我们可能会调用传感器并使用与功能相关的最小必要信息（统计参数等）。";

    private final String agreeText = "\n如您同意《服务协议》和《隐私政策》，请点击“同意”按钮，开始使用考拉星球，我们会尽全力保护您的个人信息安全。";


    /**
     * Callback run when the user agrees, so the caller can continue.
     */
    public interface OnListener {
        void doNext();
    }


    public FirstDialog(final Context context, OnListener listener) {
        super(context);
        setContentView(R.layout.first_user_dialog);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Ends the activity that owns the dialog, so declining leaves the screen instead
                // of going on.
                getOwnerActivity().finish();

            }
        });
        findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.doNext();
                // The flag is written only on this path; cancelling writes nothing, so the stored
                // value stays unset.
                PreferencesUtils.putBoolean(context, Pref_Key, true);

            }
        });

        TextView contentView = findViewById(R.id.tvContent);

        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans set
        // below.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString welcomeSpan = configSpannableString(welcomeText);
        SpannableString agreeSpan = configSpannableString(agreeText);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(welcomeSpan);
        spanBuilder.append(agreeSpan);
        contentView.setText(spanBuilder);
    }

    // Makes both document titles in the text blue and clickable, each opening its page.
    private SpannableString configSpannableString(String text) {
        SpannableString spannableString = new SpannableString(text);
        // indexOf finds only the first occurrence, so each title is linked once per string; both
        // strings contain both titles.
        int userStart = text.indexOf("《服务协议》");
        // Each title is six characters, the two brackets plus four inside, so start + 6 is the
        // exclusive end: a title at index 10 covers 10 through 15.
        int userEnd = userStart + 6;
        int privacyStart = text.indexOf("《隐私政策》");
        int privacyEnd = privacyStart + 6;
        ClickableSpan userClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", Const.SERVICE_URL);
                intent.putExtra("title", "服务协议");
                // Both links pass the same privacy flag set to true; only url and title differ.
                intent.putExtra("privacy", true);
                getContext().startActivity(intent);
            }
        };

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", Const.PRIVACY_URL);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("privacy", true);
                getContext().startActivity(intent);
            }
        };
        spannableString.setSpan(userClick, userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyClick, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color spans cover the same ranges as the click spans, so exactly the colored text
        // reacts to taps.
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue)), userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue)), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
