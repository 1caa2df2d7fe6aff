/*
 * Resolves the launcher activity from the manifest, runs it through its lifecycle, then walks each
 * root view held by WindowManagerGlobal, dialog windows as well as the activity's.
 */
package com.ixdanex.picturebokp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * Starts the app as a phone's launcher does, in Robolectric: prints the text on screen and writes a
 * PNG of each window under target/. Not a test; run it as the README says.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // This is null, and so fails here, if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(intent.component!!.className) as Class<out Activity>
        Robolectric.buildActivity(activity, intent).setup()
        // Runs work posted to the main looper during startup before the windows are read.
        shadowOf(Looper.getMainLooper()).idle()
        // mViews is the private list of root views added to the window manager, read by
        // reflection.
        val windows = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        windows.forEachIndexed { index, window ->
            printText(window)
            // createBitmap throws if the window has zero width or height.
            val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(bitmap))
            // The path is relative to the working directory, and PNG ignores the quality value
            // because it is lossless.
            File("target/window-$index.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("wrote target/window-$index.png")
        }
    }

    private fun printText(view: View) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printText(view.getChildAt(i))
    }
}
