package com.quasatro.participant

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.quasatro.participant.features.web.WebFragment
import com.quasatro.participant.main.MainActivity
import com.quasatro.participant.main.MainSessionNavHostFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app as the launcher does, and reads what its screen holds. */
object App {
    fun launch(): ActivityController<MainActivity> {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<MainActivity>
        val controller = Robolectric.buildActivity(activityClass, launch).setup()
        idle()
        return controller
    }

    fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    fun navHost(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.main_nav_host) as MainSessionNavHostFragment

    fun screen(activity: FragmentActivity) = navHost(activity).currentFragment as WebFragment

    fun webView(activity: FragmentActivity): WebView = navHost(activity).session.webView

    fun loadedUrl(activity: Activity) = shadowOf(webView(activity as FragmentActivity)).lastLoadedUrl

    fun deliver(controller: ActivityController<MainActivity>, intent: Intent) {
        controller.newIntent(intent)
        idle()
    }
}
