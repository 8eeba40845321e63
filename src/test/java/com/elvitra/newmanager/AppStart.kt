/*
 * Boots the application under Robolectric with native graphics and lets the splash screen start
 * its follow-up activity. That activity is then built from the same intent, so its extras arrive.
 * The code prints every visible text on the first screen, lays the window out at 1080 by 1920,
 * draws it into a bitmap and writes the bitmap as a PNG.
 */
package com.elvitra.newmanager

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvitra.newmanager.modules.main.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not a test; surefire runs it only by name): starts the backend stand-in and the
 * launcher under Robolectric, prints what the first screen shows and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        println("Backend stand-in at ${TestBackend.server.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        println("Started ${app.javaClass.name} (${app.packageName})")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Robolectric records the splash screen's startActivity instead of running it, so the
        // recorded intent is replayed here by hand.
        val next = shadowOf(splash).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next)
            .setup().get()
        println("First screen: ${screen.javaClass.simpleName}")
        val root = screen.window.decorView
        texts(root).forEach { println("  $it") }
        // Exact measure specs followed by layout give the decor view a real size; otherwise the
        // views keep zero size and nothing is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png", "target/start-screen.png")).absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved $png")
    }

    /**
     * Walks the tree depth first in child order, and a view that is not VISIBLE hides its whole
     * subtree. A TextView with blank text falls back to its hint in brackets, so an empty field
     * hinted Phone yields [Phone]; a view with neither text nor hint yields nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.let { "[$it]" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
