package com.ixdanex.picturebokp.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import com.ixdanex.picturebokp.databinding.ActivitySplashBinding
import com.ixdanex.picturebokp.tools.Const
import com.ixdanex.picturebokp.tools.PreferencesUtils
import com.ixdanex.picturebokp.tools.ScreenUtils
import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {
    private lateinit var bind: ActivitySplashBinding
    private val handler = Handler(Looper.getMainLooper())
    private var opening = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(bind.root)
        setImmersiveMode()
        // The consent dialog appears only while the FirstDialog.Pref_Key preference is false or absent;
        // its callback leads to the same delayed start as the skip path.
        if (PreferencesUtils.getBoolean(this, FirstDialog.Pref_Key, false)) {
            loadMainActivity()
        } else {
            val dialog = FirstDialog(this) {
                loadMainActivity()
            }
            dialog.window?.let {
                val params = it.attributes
                val screenWidth = ScreenUtils.getScreenWidth(this)
                // The dialog is 80% of screen width, e.g. 1080 px gives 864 px, with toInt
                // truncating any fraction.
                params.width = (screenWidth * 0.8).toInt()
                it.attributes = params
            }
            dialog.show()
        }
    }

    private fun loadMainActivity() {
        // Opens the web page after 1500 ms on the main looper; finish() then drops the splash so
        // back does not return to it. Leaving the splash first drops the pending start (onStop);
        // coming back posts it again (onRestart).
        opening = true
        handler.postDelayed({
            startActivity(
                Intent(
                    this,
                    WebActivity::class.java
                )
                    .putExtra("url", Const.H5_URL)
                    .putExtra("privacy", false)
            )
            finish()
        }, 1500)
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onRestart() {
        super.onRestart()
        if (opening) loadMainActivity()
    }

    private fun setImmersiveMode() {
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Content is laid out under the status bar, which is made transparent with dark icons.
            decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) // 浅色状态栏，使用深色字体
            statusBarColor = Color.TRANSPARENT
        }

    }

}
