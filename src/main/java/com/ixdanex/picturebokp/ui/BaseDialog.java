package com.ixdanex.picturebokp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ixdanex.picturebokp.R;

/**
 * A dialog on CustomDialogStyle. A Dialog never sets its owner itself, so an Activity context is
 * handed on as the owner, which FirstDialog finishes on decline.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }
}
