/*
 * Checks WebActivity against Robolectric's shadow WebView, opening it with the very intent the
 * splash sends a returning user, or the one a tapped agreement title sends. It covers loading and
 * settings, the toolbar on agreement pages, how the WebViewClient hands the alipays and alipayqr
 * schemes to the system, the network-loss image and reload, back-key history, and the JavaScript
 * bridge named "android", whose calls answer the page through evaluateJavascript.
 */
package com.ixdanex.picturebokp.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import com.google.gson.Gson
import com.ixdanex.picturebokp.tools.Const
import com.ixdanex.picturebokp.tools.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The intent that the splash starts WebActivity with for a returning user. */
    private fun intentFromSplash(): Intent {
        // Stored consent makes the splash skip the dialog and open the web page after its delay.
        PreferencesUtils.putBoolean(app, FirstDialog.Pref_Key, true)
        launchApp()
        // 1500 ms after launch the splash has started WebActivity; the result is null if it has
        // not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Idling after setup runs the work the activity posts while starting, which includes loading
     * the page.
     */
    private fun openFromSplash() = Robolectric.buildActivity(WebActivity::class.java, intentFromSplash()).setup()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Fetches the object registered as "android"; the cast throws if something else was
     * registered.
     */
    private fun bridge(activity: WebActivity) =
        shadowOf(activity.binding.web).getJavascriptInterface("android") as WebActivity.AppJavascriptInterface

    /**
     * A minimal main-frame GET, enough to call the client's shouldOverrideUrlLoading directly.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun loadsUrlWithSettingsAndBridge() {
        val controller = Robolectric.buildActivity(WebActivity::class.java, intentFromSplash()).create()
        val binding = controller.get().binding
        // After create alone nothing is loaded yet, though the bridge is already in place, so the
        // page loads later in the lifecycle.
        assertNull(shadowOf(binding.web).lastLoadedUrl)
        assertTrue(shadowOf(binding.web).getJavascriptInterface("android") is WebActivity.AppJavascriptInterface)
        controller.start().resume().visible()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Const.H5_URL, shadowOf(binding.web).lastLoadedUrl)
        assertTrue(binding.web.settings.javaScriptEnabled && binding.web.settings.domStorageEnabled)
        assertFalse(binding.web.settings.supportZoom())
        // The toolbar stays hidden for the app's own page.
        assertEquals(View.GONE, binding.llToolbar.visibility)
    }

    @Test
    fun agreementPageShowsToolbarWhoseBackArrowCloses() {
        launchApp()
        tapTitle("《隐私政策》")
        // The intent the tapped title started.
        val activity = Robolectric.buildActivity(WebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, activity.binding.llToolbar.visibility)
        assertEquals("隐私政策", activity.binding.tvTitle.text.toString())
        assertEquals(Const.PRIVACY_URL, shadowOf(activity.binding.web).lastLoadedUrl)
        activity.binding.ivBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun alipayLinksGoToTheSystem() {
        val activity = openFromSplash().get()
        val web = activity.binding.web
        val client = shadowOf(web).webViewClient
        // false lets the WebView load an ordinary https page itself, and nothing else is started.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://app.example/pay.html")))
        assertNull(shadowOf(app).nextStartedActivity)
        for (url in listOf("alipays://platformapi/startapp", "alipayqr://platformapi/startapp")) {
            // true keeps the WebView from loading the link; the client instead starts an
            // ACTION_VIEW intent with the same URI.
            assertTrue(client.shouldOverrideUrlLoading(web, request(url)))
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
        // The WebView's last load is still the app page, so neither scheme link reached it.
        assertEquals(Const.H5_URL, shadowOf(web).lastLoadedUrl)
        // From here startActivity throws ActivityNotFoundException when nothing resolves the
        // intent; the client still returns true and shows the toast instead of throwing.
        shadowOf(app).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(web, request("alipays://platformapi/startapp")))
        assertEquals("无法跳转到支付宝，请检查是否安装支付宝", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun networkLossShowsErrorImageAndReturnReloadsUntilDestroyed() {
        val controller = openFromSplash()
        val binding = controller.get().binding
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // single() requires exactly one registered callback, the activity's monitor.
        val callback = connectivity.networkCallbacks.single()
        // The id is arbitrary, since the monitor passes on only available or lost, not which
        // network.
        val network = ShadowNetwork.newInstance(1)
        // No looper idle follows, so the views change within the callback itself.
        callback.onLost(network)
        assertEquals(View.GONE, binding.web.visibility)
        assertEquals(View.VISIBLE, binding.ivNetErr.visibility)
        // Taken now so that only the reload caused by the network's return is counted.
        val reloads = shadowOf(binding.web).reloadInvocations
        callback.onAvailable(network)
        assertEquals(View.VISIBLE, binding.web.visibility)
        assertEquals(View.GONE, binding.ivNetErr.visibility)
        assertEquals(reloads + 1, shadowOf(binding.web).reloadInvocations)
        // Destroying the activity must unregister its callback.
        controller.pause().stop().destroy()
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun backKeyStepsBackThroughHistoryThenCloses() {
        val activity = openFromSplash().get()
        val web = activity.binding.web
        fun pressBack() {
            // A full key press, down then up, as a hardware back key sends it.
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        shadowOf(web).pushEntryToHistory(Const.H5_URL)
        // Two entries leave one step to go back.
        shadowOf(web).pushEntryToHistory("https://app.example/next.html")
        pressBack()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
        pressBack()
        // The first goBack left nothing behind the current page, so this press finishes the
        // activity without another goBack.
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun getAppInfoAnswersOnlyOnTheAppsOrigin() {
        val activity = openFromSplash().get()
        val web = activity.binding.web
        // On a page from another origin, getAppInfo must evaluate nothing.
        web.loadUrl("https://other.example/")
        bridge(activity).getAppInfo()
        assertNull(shadowOf(web).lastEvaluatedJavascript)
        // Any page under H5_URL counts as the app's own origin.
        web.loadUrl(Const.H5_URL + "page.html")
        val expected = mapOf("appVersion" to "1.0.0", "platform" to "android", "systemVersion" to Build.VERSION.RELEASE)
        // A null ANDROID_ID must come out as an empty uuid; a set one passes through unchanged.
        for (uuid in listOf(null, "device-1")) {
            Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, uuid)
            bridge(activity).getAppInfo()
            val script = shadowOf(web).lastEvaluatedJavascript
            assertTrue(script.startsWith("sendAppInfo('") && script.endsWith("')"))
            // Strips the call wrapper, leaving the JSON argument.
            val json = script.removeSurrounding("sendAppInfo('", "')")
            // All values are strings, so Gson's Map compares equal to the expected map.
            assertEquals(expected + ("uuid" to (uuid ?: "")), Gson().fromJson(json, Map::class.java))
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun getStatusHeightSendsStatusBarHeightInDp() {
        val activity = openFromSplash().get()
        bridge(activity).getStatusHeight()
        assertEquals("sendStatusHeight('24')", shadowOf(activity.binding.web).lastEvaluatedJavascript)
    }

    @Test
    fun rotateScreenTogglesOrientationWithoutRestart() {
        val controller = openFromSplash()
        val activity = controller.get()
        bridge(activity).rotate_screen()
        // From portrait, the first call requests landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        val landscape = Configuration(activity.resources.configuration)
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE
        // Delivers the landscape configuration; the same instance afterwards shows the activity
        // handled it without being recreated.
        controller.configurationChange(landscape)
        assertSame(activity, controller.get())
        bridge(activity).rotate_screen()
        // With the configuration now landscape, the next call turns back to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }
}
