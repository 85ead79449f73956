/*
 * Checks the side rail and the bottom bar against the pages they open, the back stack, width
 * changes and app links. Each helper acts on the activity and then drains the main looper, so the
 * page and tab state have settled before a test reads the location or the checked items.
 */
package com.quasatro.participant

import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.View
import com.google.android.material.navigation.NavigationBarView
import com.quasatro.participant.features.web.WebRootFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val controller = App.launch()
    private val activity = controller.get()
    private val rail = activity.findViewById<NavigationBarView>(R.id.nav_view_left)
    private val bottom = activity.findViewById<NavigationBarView>(R.id.nav_view_bottom)

    private fun location() = App.screen(activity).location

    /**
     * Ids of the checked items in menu order; empty when no tab is checked.
     */
    private fun checked(menu: Menu) = (0 until menu.size()).filter { menu.getItem(it).isChecked }.map { menu.getItem(it).itemId }

    private fun visit(location: String) {
        activity.delegate.navigate(location)
        App.idle()
    }

    private fun deliver(intent: Intent) {
        controller.newIntent(intent)
        App.idle()
    }

    private fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        App.idle()
    }

    @Test
    fun tabsVisitTheirPagesAndBackReturns() {
        // Tabs are chosen on both bars in turn, so either bar's selection drives navigation.
        bottom.selectedItemId = R.id.navigation_history
        App.idle()
        assertTrue(App.screen(activity) is WebRootFragment)
        assertEquals("https://app.example/response_history", App.loadedUrl(activity))
        rail.selectedItemId = R.id.navigation_registrations
        App.idle()
        assertEquals("https://app.example/registrations", location())
        bottom.selectedItemId = R.id.navigation_settings
        App.idle()
        assertEquals("https://app.example/settings", location())
        rail.selectedItemId = R.id.navigation_home
        App.idle()
        assertEquals("https://app.example/home", location())
        // Back returns to the previous tab's page and the rail's checked tab follows it.
        back()
        assertEquals("https://app.example/settings", location())
        assertEquals(listOf(R.id.navigation_settings), checked(rail.menu))
    }

    @Test
    fun theCheckedTabFollowsThePage() {
        visit("https://app.example/settings")
        assertEquals(listOf(R.id.navigation_settings), checked(rail.menu))
        assertEquals(listOf(R.id.navigation_settings), checked(bottom.menu))
        // A page that belongs to no tab keeps the last checked tab.
        visit("https://app.example/events/1")
        assertEquals(listOf(R.id.navigation_settings), checked(bottom.menu))

        // An unknown tab name unchecks every item on both bars.
        activity.activateTab("unknown")
        assertEquals(emptyList<Int>(), checked(rail.menu))
        assertEquals(emptyList<Int>(), checked(bottom.menu))
        activity.activateTab("history")
        // Checking a rail item by hand leaves the bottom bar on history.
        rail.menu.findItem(R.id.navigation_home).isChecked = true
        assertEquals(listOf(R.id.navigation_home), checked(rail.menu))
        assertEquals(listOf(R.id.navigation_history), checked(bottom.menu))
    }

    @Test
    fun theWidthRuleIsReappliedWithoutRecreating() {
        val screen = App.screen(activity)
        // Over 600dp wide the rail shows and the bottom bar hides; 600dp itself counts as narrow.
        RuntimeEnvironment.setQualifiers("w601dp")
        controller.configurationChange()
        // The same instance means the change is handled without recreating the activity.
        assertSame(activity, controller.get())
        assertEquals(View.VISIBLE, rail.visibility)
        assertEquals(View.GONE, bottom.visibility)
        RuntimeEnvironment.setQualifiers("w600dp")
        controller.configurationChange()
        assertEquals(View.GONE, rail.visibility)
        assertEquals(View.VISIBLE, bottom.visibility)
        assertSame(screen, App.screen(activity))
    }

    @Test
    fun theAppLinkReplacesThePageWithHome() {
        visit("https://app.example/settings")
        visit("https://app.example/events/1")
        // A settings link, a link to another host and an intent with no data are all ignored,
        // leaving the page in place.
        for (ignored in listOf("https://app.example/settings", "https://other.example/", null)) {
            deliver(Intent(Intent.ACTION_VIEW, ignored?.let { Uri.parse(it) }))
            assertEquals("https://app.example/events/1", location())
        }
        // Only the app's root link is taken, and it replaces the current page with home instead of
        // stacking on it: back skips the events page and returns to settings.
        deliver(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/")))
        assertEquals("https://app.example/home", location())
        back()
        assertEquals("https://app.example/settings", location())
    }
}
