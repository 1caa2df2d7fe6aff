/*
 * Shows one web page in a WebView, taken from the "url" extra, and lets that page talk to the app.
 * When the "privacy" extra is true, a toolbar with a title and a close button appears above the
 * page. The page reaches native code through a JavaScript object named "android". It answers by
 * calling the page's own sendAppInfo or sendStatusHeight functions, or it flips the screen
 * orientation. A network monitor swaps the page for an error image while offline and reloads the
 * page on reconnect. The back key moves through the WebView's history first.
 */
package com.ixdanex.picturebokp.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.ixdanex.picturebokp.databinding.ActivityWebBinding
import com.ixdanex.picturebokp.tools.Const
import com.ixdanex.picturebokp.tools.NetworkMonitor
import com.ixdanex.picturebokp.tools.ScreenUtils

class WebActivity : AppCompatActivity() {

    lateinit var binding: ActivityWebBinding
    /**
     * Assigned in networkChangeMonitor(); onDestroy relies on onCreate having reached that call.
     */
    private lateinit var networkMonitor: NetworkMonitor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setImmersiveMode()
        // The WebView is set up before the monitor starts, so a reload from the monitor's first
        // callback acts on a configured view.
        initWebView()
        networkChangeMonitor()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        // Wide viewport with overview mode fits the page to the screen width.
        // setSupportZoom(false) turns zoom off, and the built-in zoom controls stay hidden.
        // Compatibility mixed-content mode lets an HTTPS page load some HTTP subresources.
        binding.web.settings.blockNetworkImage = false
        binding.web.settings.useWideViewPort = true
        binding.web.settings.loadWithOverviewMode = true
        binding.web.settings.javaScriptEnabled = true //是否支持JavaScript
        binding.web.settings.domStorageEnabled = true
        binding.web.settings.allowContentAccess = true
        binding.web.settings.setSupportZoom(false)//不支持缩放操作
        binding.web.settings.displayZoomControls = false
        binding.web.settings.builtInZoomControls = true
        binding.web.settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // The extra must be present, because the load below applies !! to it and throws on null.
        val url = intent.getStringExtra("url")
        //是否是隐私协议,显示标题
        if (intent.getBooleanExtra("privacy", false)) {
            binding.llToolbar.visibility = View.VISIBLE
            binding.ivBack.setOnClickListener {
                finish()
            }
            // A missing "title" extra gives null, which the TextView shows as empty text.
            binding.tvTitle.text = intent.getStringExtra("title")
        } else {
            binding.llToolbar.visibility = View.GONE
        }

        // Posting delays the first load until this method has returned. By then the "android"
        // interface and both clients below are installed, so the first page already sees them.
        binding.web.post { binding.web.loadUrl(url!!) }
        // The bridge methods run on a WebView background thread, which is why each one posts its
        // work with runOnUiThread.
        binding.web.addJavascriptInterface(AppJavascriptInterface(), "android")
        binding.web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                // Alipay scheme links go to the system as an ACTION_VIEW intent. Returning true
                // keeps the WebView from trying to load them. If no app can take the intent,
                // startActivity throws, and a toast is shown instead. Every other URL falls
                // through to the default handling.
                if (url.startsWith("alipayqr://") || url.startsWith("alipays://")) {
                    try {
                        // 使用意图跳转并且带上支付宝扫码链接
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        view.context.startActivity(intent)
                    } catch (e: Exception) {
                        // 处理异常，例如找不到支付宝应用等情况
                        Toast.makeText(view.context, "无法跳转到支付宝，请检查是否安装支付宝", Toast.LENGTH_SHORT)
                            .show()
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        binding.web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }
    }


    private fun isAppPage(pageUrl: String?): Boolean {
        if (pageUrl == null) return false
        val page = Uri.parse(pageUrl)
        val app = Uri.parse(Const.H5_URL)
        return page.scheme.equals(app.scheme, ignoreCase = true) &&
                page.host.equals(app.host, ignoreCase = true) &&
                page.port == app.port
    }

    /**
     * The page draws under a transparent status bar with dark icons; getStatusHeight tells the
     * page that bar's height.
     */
    private fun setImmersiveMode() {
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) // 浅色状态栏，使用深色字体
            statusBarColor = Color.TRANSPARENT
        }

    }


    private fun networkChangeMonitor() {
        networkMonitor = NetworkMonitor(this)
        // runOnUiThread is used because view changes must happen on the main thread. On reconnect
        // the current page reloads. On disconnect the page is only hidden, so it keeps its state.
        networkMonitor.startListening { isConnected ->
            if (isConnected) {
                println("Network is connected")
                runOnUiThread {
                    binding.web.visibility = View.VISIBLE
                    binding.ivNetErr.visibility = View.GONE
                    binding.web.reload()
                }
            } else {
                println("Network is disconnected")
                runOnUiThread {
                    binding.web.visibility = View.GONE
                    binding.ivNetErr.visibility = View.VISIBLE
                }
            }
        }

    }

    override fun onDestroy() {
        // Stops the monitor's callbacks before the activity and its views are torn down.
        networkMonitor.stopListening()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes to the previous web page first; only with no history left does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.web.canGoBack()) {
            binding.web.goBack()//返回上一个页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {}
            Configuration.ORIENTATION_PORTRAIT -> {}
            else -> {}
        }

    }

    /**
     * An inner class, so the bridge methods can reach the activity's binding, resources and
     * contentResolver.
     */
    inner class AppJavascriptInterface {
        @JavascriptInterface
        fun getAppInfo() {
            runOnUiThread {
                // The page URL is read on the UI thread, where WebView calls belong. Pages whose
                // origin differs from H5_URL get no reply.
                if (!isAppPage(binding.web.url)) return@runOnUiThread
                val map = HashMap<String, String>()
                // The version is a fixed string; uuid falls back to an empty string when
                // ANDROID_ID is null.
                map["appVersion"] = "1.0.0"
                map["platform"] = "android"
                map["systemVersion"] = Build.VERSION.RELEASE
                map["uuid"] = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)?:""

                val json = Gson().toJson(map)
                // The JSON is passed as a single-quoted string literal, so the page's sendAppInfo
                // receives text that it has to parse.
                val funName = "sendAppInfo('$json')"
                binding.web.evaluateJavascript(funName) { value ->
                    Log.i("调用js成功", value!!)
                }
            }

        }

        @JavascriptInterface
        fun getStatusHeight() {
            runOnUiThread {
                val top = ScreenUtils.getStatusBarHeight(this@WebActivity)
                // The pixel height from ScreenUtils is converted with pxToDp and sent to
                // sendStatusHeight as a string argument.
                val px2dp = ScreenUtils.pxToDp(this@WebActivity, top)
                val funName = "sendStatusHeight('$px2dp')"
                binding.web.evaluateJavascript(funName) { value ->
                    Log.i("调用js成功", value!!)
                }
            }
        }

        @JavascriptInterface
        fun rotate_screen() {
            // Each call flips between landscape and portrait based on the current configuration,
            // so two calls in a row return to the start. Exceptions are printed and never reach
            // the page.
            try {
                // Any orientation other than portrait, including undefined, switches to portrait.
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    //切换成横屏
                } else {
                    requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    //切换成竖屏
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
