/*
 * Drives SplashActivity in Robolectric from the real launch intent and checks the first-run
 * consent flow: the dialog's look and linked titles, agreeing, declining, and skipping the dialog
 * once consent is stored. The top-level helpers launchApp, consentDialog and tapTitle are shared
 * with WebActivityTest, which reaches WebActivity the same way. Robolectric gives each test fresh
 * preferences and shadow state, so a test is a first run unless it stores FirstDialog.Pref_Key
 * itself.
 */
package com.ixdanex.picturebokp.ui

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixdanex.picturebokp.R
import com.ixdanex.picturebokp.tools.Const
import com.ixdanex.picturebokp.tools.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the app from its manifest's launch intent, as a phone's launcher does. */
fun launchApp(): SplashActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // Fails at once if the manifest's launcher entry is not SplashActivity, so every test here
    // really goes through the launch path.
    assertEquals(SplashActivity::class.java.name, intent.component!!.className)
    // setup takes the activity through create, start, resume and visible.
    return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
}

/**
 * The cast throws if no dialog has been created yet or the latest one is another type.
 */
fun consentDialog() = ShadowDialog.getLatestDialog() as FirstDialog

/** Taps the title in the consent text as a link. */
fun tapTitle(title: String) {
    val content = consentDialog().findViewById<TextView>(R.id.tvContent)
    val text = content.text as Spanned
    // If the title is absent, indexOf gives -1, getSpans(-1, 0) finds nothing and single() throws.
    val start = text.indexOf(title)
    // single() demands exactly one ClickableSpan over the title's first character; onClick runs
    // the link's action as a tap would.
    text.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(content)
}

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun assertOpensWebPageAfterDelay(splash: SplashActivity, since: Long) {
        // Advances the clock to 1 ms before since + 1500. For example, with since 1000 and the
        // clock at 1010, it idles 1489 ms to 2499; nothing may start yet, and the next 1 ms
        // reaches 2500, when the web page must open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(since + 1499 - SystemClock.uptimeMillis()))
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertEquals(Const.H5_URL, intent.getStringExtra("url"))
        // The default is true, so a missing extra fails as well as a true one; false separates
        // this page from the agreement pages.
        assertFalse(intent.getBooleanExtra("privacy", true))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun startShowsSplashFullScreenUnderTransparentStatusBar() {
        val splash = launchApp()
        assertEquals(Color.TRANSPARENT, splash.window.statusBarColor)
        // This flag lets the layout draw under the status bar.
        assertTrue(splash.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0)
        // The content frame's first child is the binding's root ImageView.
        val image = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView
        assertEquals(R.mipmap.img_splash, shadowOf(image.drawable).createdFromResId)
    }

    @Test
    fun firstStartShowsConsentDialogWithBlueTitles() {
        val splash = launchApp()
        val dialog = consentDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        // The dialog is 80% of the screen width, truncated: a 1080 px screen gives 864.
        assertEquals((splash.resources.displayMetrics.widthPixels * 0.8).toInt(), dialog.window!!.attributes.width)
        val text = dialog.findViewById<TextView>(R.id.tvContent).text as Spanned
        assertTrue(text.startsWith("欢迎使用考拉星球！") && text.endsWith("保护您的个人信息安全。"))
        val coloured = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            .map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) to it.foregroundColor }
        val blue = splash.getColor(R.color.blue)
        // Four spans collapse to two distinct pairs, so every coloured span covers one of the two
        // titles and is blue.
        assertEquals(4, coloured.size)
        assertEquals(setOf("《服务协议》" to blue, "《隐私政策》" to blue), coloured.toSet())
    }

    @Test
    fun agreeStoresConsentAndOpensWebPage() {
        val splash = launchApp()
        val dialog = consentDialog()
        // Read before the click, since the delay is timed from agreement.
        val agreedAt = SystemClock.uptimeMillis()
        dialog.findViewById<View>(R.id.tvSure).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(PreferencesUtils.getBoolean(app, FirstDialog.Pref_Key, false))
        assertOpensWebPageAfterDelay(splash, agreedAt)
    }

    @Test
    fun declineFinishesSplashAndAsksAgainNextStart() {
        val splash = launchApp()
        val dialog = consentDialog()
        dialog.findViewById<View>(R.id.tvCancel).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(splash.isFinishing)
        // Declining stored no consent, so the new launch must build and show a fresh dialog rather
        // than reuse the old one.
        launchApp()
        assertNotSame(dialog, consentDialog())
        assertTrue(consentDialog().isShowing)
    }

    @Test
    fun returningUserSkipsDialog() {
        // Stored before launch, as if consent had been given on an earlier run.
        PreferencesUtils.putBoolean(app, FirstDialog.Pref_Key, true)
        val startedAt = SystemClock.uptimeMillis()
        val splash = launchApp()
        // Not just hidden: no dialog is created at all.
        assertNull(ShadowDialog.getLatestDialog())
        assertOpensWebPageAfterDelay(splash, startedAt)
    }

    @Test
    fun titlesOpenTheirAgreementPages() {
        launchApp()
        // Titles are given without the surrounding marks to match the title extra, and tapTitle
        // adds them back to find the link.
        for ((title, url) in listOf("服务协议" to Const.SERVICE_URL, "隐私政策" to Const.PRIVACY_URL)) {
            tapTitle("《$title》")
            // nextStartedActivity takes the intent off the queue, so each pass sees only the start
            // from its own tap.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            assertEquals(url, intent.getStringExtra("url"))
            assertEquals(title, intent.getStringExtra("title"))
            // The default is false here, so only a stated true passes.
            assertTrue(intent.getBooleanExtra("privacy", false))
        }
    }
}
