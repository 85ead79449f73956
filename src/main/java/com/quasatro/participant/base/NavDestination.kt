package com.quasatro.participant.base

import android.view.MenuItem

import com.quasatro.participant.R

import dev.fenlario.turbo.nav.TurboNavDestination

/**
 * A screen with the app's toolbar menu.
 */
interface NavDestination : TurboNavDestination {

    /**
     * The toolbar's form-submission progress item, or null before the menu is inflated.
     */
    val menuProgress: MenuItem?
        get() = toolbarForNavigation()?.menu?.findItem(R.id.menu_progress)
}
