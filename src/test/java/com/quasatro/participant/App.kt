/*
 * Test helpers that start the app from its launch intent under Robolectric, then reach into the
 * shown screen and its web view. Most helpers go from the activity to the nav host, its current
 * web fragment and the session's web view, so they assume the shown screen is a web fragment. The
 * engine-side helpers call the web view client directly with a main-frame request for the screen's
 * location and then drain the main looper, so the app's reactions have run before a test asserts.
 */
package com.quasatro.participant

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.quasatro.participant.customs.AuthDialog
import com.quasatro.participant.features.web.WebFragment
import com.quasatro.participant.main.MainActivity
import com.quasatro.participant.main.MainSessionNavHostFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app as the launcher does, and reads what its screen holds. */
object App {
    /**
     * Builds whichever activity class the manifest's launch intent names, so a change of launcher
     * activity is followed; the cast assumes it is a MainActivity.
     */
    fun launch(): ActivityController<MainActivity> {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<MainActivity>
        val controller = Robolectric.buildActivity(activityClass, launch).setup()
        idle()
        return controller
    }

    /**
     * Runs every task queued on the paused main looper; each helper that triggers work calls it
     * before returning.
     */
    fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.main_nav_host) as MainSessionNavHostFragment

    fun screen(activity: MainActivity) = navHost(activity).currentFragment as WebFragment

    fun webView(activity: MainActivity): WebView = navHost(activity).session.webView

    fun loadedUrl(activity: MainActivity) = shadowOf(webView(activity)).lastLoadedUrl

    /** The engine's part: the main frame of the shown page answers with an HTTP status. */
    fun httpError(activity: MainActivity, status: Int) {
        val webView = webView(activity)
        // The reason phrase is built from the status, as "Status 401".
        val response = WebResourceResponse("text/html", "utf-8", status, "Status $status", emptyMap(), null)
        shadowOf(webView).webViewClient.onReceivedHttpError(webView, mainFrame(screen(activity).location), response)
        idle()
    }

    /** The engine's part: the main frame of the shown page fails to load. */
    fun loadError(activity: MainActivity) {
        val webView = webView(activity)
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "host lookup"
        }
        shadowOf(webView).webViewClient.onReceivedError(webView, mainFrame(screen(activity).location), error)
        idle()
    }

    fun pageFinished(activity: MainActivity) {
        val webView = webView(activity)
        shadowOf(webView).webViewClient.onPageFinished(webView, screen(activity).location)
        idle()
    }

    /**
     * A GET for the main frame with a user gesture and no headers, as the engine hands the client
     * for a top-level load.
     */
    fun mainFrame(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The texts that the shown page's error view holds. */
    fun errorTexts(activity: MainActivity): List<String> =
        texts(screen(activity).requireView().findViewById(dev.fenlario.turbo.R.id.turbo_error_container))

    /**
     * Collects text depth first, in child order; a view that is neither a TextView nor a group
     * adds nothing, so an empty error container gives an empty list.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Null while no sign-in sheet is attached under the AUTH tag.
     */
    fun authDialog(activity: MainActivity) = screen(activity).childFragmentManager.findFragmentByTag("AUTH") as AuthDialog?

    /** A browser for https VIEW intents, which AppAuth needs to build its intent. */
    fun installBrowser() {
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // The package is installed, given an activity and an intent filter for browsable http and
        // https views, so that a query for a browser finds it.
        packageManager.installPackage(PackageInfo().apply {
            packageName = browser.packageName
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("00"))
        })
        packageManager.addActivityIfNotPresent(browser)
        packageManager.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }
}
