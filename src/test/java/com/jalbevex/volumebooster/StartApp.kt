package com.jalbevex.volumebooster

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalbevex.volumebooster.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command (README): Robolectric plays Android's part. It launches MainActivity, then each
 * activity that the app asks Android to start, prints each screen's visible texts and saves a PNG
 * of it under target/screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The screenshot.dir system property can override the folder. mkdirs creates it when it is
        // missing.
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        var intent: Intent? = Intent(app, MainActivity::class.java)
        var screen = 0
        // Android itself answers intents without a component (the permission dialog).
        while (intent?.component != null && screen < 5) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Runs posted main-looper work so the screen is laid out and bound before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            println("== Screen ${++screen}: ${type.simpleName}")
            printTexts(root)
            // The size comes from the @Config qualifiers. A root of zero width or height would
            // make createBitmap throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(dir, "$screen-${type.simpleName}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   saved $file")
            // Takes the next recorded start, or null, which ends the loop.
            intent = shadowOf(app).nextStartedActivity
        }
    }

    private fun printTexts(view: View) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
