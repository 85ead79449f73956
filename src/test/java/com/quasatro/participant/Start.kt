/*
 * Starts the app under Robolectric with native graphics and prints the visible navigation bars
 * with their items and checked item, the shown screen and its location, the loaded url, the user
 * agent and the log lines tagged Auth, then saves a drawing of the window. It only reports and
 * checks nothing.
 */
package com.quasatro.participant

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.google.android.material.navigation.NavigationBarView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * Starts the app under Robolectric and prints what its screen holds; asserts nothing.
 * Run: mvn -q test -Dtest=Start (the test run leaves it out).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val activity = App.launch().get()
        for (nav in listOf<NavigationBarView>(activity.findViewById(R.id.nav_view_left), activity.findViewById(R.id.nav_view_bottom))) {
            // Only the bar shown at the current width is printed.
            if (nav.visibility != View.VISIBLE) continue
            val items = (0 until nav.menu.size()).map { nav.menu.getItem(it) }
            println("nav shown: ${nav.javaClass.simpleName}, items: ${items.map { it.title }}, checked: ${items.filter { it.isChecked }.map { it.title }}")
        }
        val screen = App.screen(activity)
        println("screen: ${screen.javaClass.simpleName} at ${screen.location}")
        println("web view loaded: ${App.loadedUrl(activity)}")
        println("user agent: ${App.webView(activity).settings.userAgentString}")
        ShadowLog.getLogsForTag("Auth").forEach { println("log: ${it.msg}") }

        // Native graphics mode lets the decor view draw real pixels into the bitmap; the PNG goes
        // under target, relative to the working directory.
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }
}
