/*
 * Hosts the Turbo navigation together with a side rail and a bottom bar, which are wired to the
 * same four tab URLs; only one bar is shown, depending on screen width. Selecting a tab navigates
 * through the delegate. Web screens call activateTab, so both bars reflect the current page. A
 * link that reaches this existing activity at the site root is redirected to the home page.
 */
package com.quasatro.participant.main

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigationrail.NavigationRailView
import com.quasatro.participant.R
import com.quasatro.participant.customs.AuthStateManager

import dev.fenlario.turbo.activities.TurboActivity
import dev.fenlario.turbo.delegates.TurboActivityDelegate
import dev.fenlario.turbo.visit.TurboVisitAction
import dev.fenlario.turbo.visit.TurboVisitOptions

class MainActivity : AppCompatActivity(), TurboActivity {

    /**
     * Assigned in onCreate; as lateinit, any use before that throws.
     */
    override lateinit var delegate: TurboActivityDelegate
    private lateinit var bottomNav: BottomNavigationView
    private lateinit var authStateManager: AuthStateManager
    private lateinit var leftNav: NavigationRailView
    private lateinit var navHost: FragmentContainerView

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            val data = intent.data

            Log.d("MainActivity", "New Intent: $intent, Data: $data")

            if(data?.host == "app.example" && data?.path == "/") {
                // Developer notice! If /home ever changes again please apply that change here
                delegate.navigate("https://app.example/home", TurboVisitOptions(TurboVisitAction.REPLACE))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Used here only to log whether the user starts out authorized.
        authStateManager = AuthStateManager.getInstance(this)

        Log.d("Auth", "Initial state is authorized?: ${authStateManager.current.isAuthorized}")

        navHost = findViewById(R.id.main_nav_host)
        leftNav = findViewById(R.id.nav_view_left)
        bottomNav = findViewById(R.id.nav_view_bottom)

        setupNav(leftNav)
        setupNav(bottomNav)

        // Bound to the nav host container from activity_main.
        delegate = TurboActivityDelegate(this, R.id.main_nav_host)

        configApp()

        updateNavigationLayout()
    }

    private fun setupNav(nav: NavigationBarView) {
        // Each known item maps to a fixed URL; an unknown item id throws rather than being
        // ignored.
        nav.setOnItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_history -> {
                    delegate.navigate("https://app.example/response_history")
                }
                R.id.navigation_home -> {
                    delegate.navigate("https://app.example/home")
                }
                R.id.navigation_registrations -> {
                    delegate.navigate("https://app.example/registrations")
                }
                R.id.navigation_settings -> {
                    delegate.navigate("https://app.example/settings")
                }
                else -> throw Exception("Unknown navigation to ${it.itemId}")
            }
            // Returning true lets the bar show the tapped item as selected.
            true
        }
    }

    @Deprecated("This method has been deprecated in favor of using the\n      {@link OnConfigurationChangedProvider} The OnConfigurationChangedProvider\n      allows for a single point for dispatching configuration changes rather than\n      multiple points.")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("MainActivity", "New configuration width: ${newConfig.screenWidthDp}")
        // Re-evaluated on rotation or resize, so the bar choice follows the new width.
        updateNavigationLayout()
    }

    private fun updateNavigationLayout() {
        val width = resources.configuration.screenWidthDp

        // The threshold is strict: exactly 600dp still shows the bottom bar, and 601dp switches to
        // the rail.
        if (width > 600) {
            leftNav.visibility = View.VISIBLE
            bottomNav.visibility = View.GONE
        } else {
            leftNav.visibility = View.GONE
            bottomNav.visibility = View.VISIBLE
        }
    }

    fun activateTab(id: String) {
        // Unrecognized names map to null, and null means clearing every selection.
        val tabId: Int? =
            when (id) {
                "home" -> R.id.navigation_home
                "history" -> R.id.navigation_history
                "registrations" -> R.id.navigation_registrations
                "settings" -> R.id.navigation_settings
                else -> null
            }

        // Both bars are updated, even the hidden one, so a later width change shows the right tab.
        setNavItemSelected(leftNav.menu, tabId)
        setNavItemSelected(bottomNav.menu, tabId)
    }

    private fun setNavItemSelected(menu: Menu, menuId: Int?) {
        if (menuId != null) {
            menu.findItem(menuId).isChecked = true
        } else {
            // In exclusive mode a group keeps one item checked, so exclusivity on group 0 is
            // turned off, every item is unchecked, and exclusivity is restored.
            menu.setGroupCheckable(0, true, false)
            (0 until menu.size()).forEach {
                menu.getItem(it).isChecked = false
            }
            menu.setGroupCheckable(0, true, true)
        }
    }

    private fun configApp() {
    }

}
