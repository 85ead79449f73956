/*
 * Launches the app as the launcher would and checks the default narrow layout: both bars hold four
 * items with home checked, only the bottom bar is shown, and the root web screen has loaded the
 * home page.
 */
package com.quasatro.participant

import android.view.View
import com.google.android.material.navigation.NavigationBarView
import com.quasatro.participant.features.web.WebRootFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherIntentShowsHome() {
        val activity = App.launch().get()
        val rail = activity.findViewById<NavigationBarView>(R.id.nav_view_left)
        val bottom = activity.findViewById<NavigationBarView>(R.id.nav_view_bottom)
        for (nav in listOf(rail, bottom)) {
            // Both menus are filled even though the rail is hidden.
            assertEquals(4, nav.menu.size())
            assertTrue(nav.menu.findItem(R.id.navigation_home).isChecked)
        }
        assertEquals(View.VISIBLE, bottom.visibility)
        assertEquals(View.GONE, rail.visibility)
        val screen = App.screen(activity)
        assertTrue(screen is WebRootFragment)
        assertEquals("https://app.example/home", screen.location)
        assertEquals("https://app.example/home", App.loadedUrl(activity))
        // The engine's user agent prefix must lead the string.
        assertTrue(App.webView(activity).settings.userAgentString.startsWith("TurboNative/Android "))
    }
}
