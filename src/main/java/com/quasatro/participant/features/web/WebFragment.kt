/*
 * A Turbo web screen that adds its toolbar menu, shows a progress item while a form submits, and
 * marks the host activity's tab from the page's path properties. A 401 on any visit opens a
 * sign-in sheet instead of the error view. The sheet answers through the listener methods:
 * completing it reloads the page, and cancelling it shows the skipped error. Location permission
 * results go to a one-shot callback that must be set before the launcher runs.
 */
package com.quasatro.participant.features.web

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.quasatro.participant.R
import com.quasatro.participant.base.NavDestination
import com.quasatro.participant.customs.AuthDialog
import com.quasatro.participant.main.MainActivity
import com.quasatro.participant.util.PollevTurboWebChromeClient

import dev.fenlario.turbo.fragments.TurboWebFragment
import dev.fenlario.turbo.nav.TurboNavGraphDestination

@TurboNavGraphDestination(uri = "turbo://fragment/web")
open class WebFragment : TurboWebFragment(), NavDestination, AuthDialog.AuthDialogListener {

    /**
     * One-shot receiver for the next permission result; the launcher below invokes it once and
     * then clears it.
     */
    var permissionsCallback: ((fineLocation: Boolean, coarseLocation: Boolean) -> Unit)? =
        null

    // Reports the granted location precision to the pending callback, then clears it.
    val locationPermissionRequest: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            Log.d("GeoLocation", "locationPermissionRequest callback with $permissions")
            // Fine access wins over coarse, and missing keys count as denied. For example,
            // {FINE=false, COARSE=true} gives (true, false), and an empty map gives (false,
            // false).
            when {
                permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) -> {
                    permissionsCallback?.invoke(true, true)
                }
                permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) -> {
                    permissionsCallback?.invoke(true, false)
                }
                else -> {
                    permissionsCallback?.invoke(false, false)
                }
            }
            // Cleared so that a later result with no fresh callback cannot reach a stale caller.
            permissionsCallback = null
        }

    @Suppress("DEPRECATION")
    override fun createWebChromeClient(): PollevTurboWebChromeClient {
        return PollevTurboWebChromeClient(this, session)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.setupMenu()
    }

    override fun onFormSubmissionStarted(location: String) {
        // Stays visible until onFormSubmissionFinished hides it; nothing happens when the menu has
        // no progress item.
        menuProgress?.isVisible = true
    }

    override fun onFormSubmissionFinished(location: String) {
        menuProgress?.isVisible = false
    }

    override fun onVisitStarted(location: String) {
        super.onVisitStarted(location)

        // Requires the host to be MainActivity and the property to be a String; a tab name that
        // MainActivity does not know clears the selection.
        if (pathProperties.containsKey("active_tab")) {
            (activity as MainActivity).activateTab(pathProperties["active_tab"] as String)
        }
    }

    override fun onVisitErrorReceived(location: String, errorCode: Int) {
        Log.d("VisitError", "Error at $location with code $errorCode")
        // Only 401 is diverted to sign-in; every other code gets the default error handling.
        if (errorCode == 401) {
            this.authenticate()
        } else {
            super.onVisitErrorReceived(location, errorCode)
        }
    }

    /**
     * Same 401 rule applies when a cached snapshot is already on screen.
     */
    override fun onVisitErrorReceivedWithCachedSnapshotAvailable(location: String, errorCode: Int) {
        Log.d("VisitError", "Error at $location with code $errorCode (cached snapshot available)")
        if (errorCode == 401) {
            this.authenticate()
        } else {
            super.onVisitErrorReceivedWithCachedSnapshotAvailable(location, errorCode)
        }
    }

    // Reloads the page, so the signed-in session shows it.
    override fun onAuthComplete() {
        session.webView.reload()
    }

    // Shows the error view that the 401 skipped.
    override fun onAuthCancel() {
        super.onVisitErrorReceived(location, 401)
    }

    private fun setupMenu() {
        // If there is no navigation toolbar, no menu is added, and menuProgress stays absent.
        toolbarForNavigation()?.inflateMenu(R.menu.web)
    }

    private fun authenticate() {
        Log.d("Customs", "Start authentication from $location")
        // A sheet restored with this fragment goes on with the sign-in, so no second one opens.
        if (childFragmentManager.findFragmentByTag("AUTH") != null) return
        // The sheet opens in register mode when the path contains "/register"; for example
        // ".../register/abc" gives true.
        val registerFlow = location.contains("/register")
        // Shown by this fragment, which the dialog answers as its AuthDialogListener.
        AuthDialog().apply {
            arguments = Bundle().apply { putBoolean(AuthDialog.REGISTER_FLOW, registerFlow) }
        }.show(childFragmentManager,"AUTH")
    }

}
