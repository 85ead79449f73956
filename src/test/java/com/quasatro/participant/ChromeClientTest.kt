/*
 * Checks how the session web view's chrome client answers location prompts and requests for new
 * windows. Each prompt's callback answer is recorded in order as origin, allow and retain; the
 * location test answers the activity's permission request itself and compares the recorded list.
 * The window test passes web views whose handler and focused link are fixed, then checks which
 * urls the pop-up hands to other activities.
 */
package com.quasatro.participant

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ChromeClientTest {
    private val activity = App.launch().get()
    private val webView = App.webView(activity)
    private val chromeClient = shadowOf(webView).webChromeClient
    private val answers = mutableListOf<Triple<String?, Boolean, Boolean>>()

    private fun prompt(origin: String) =
        chromeClient.onGeolocationPermissionsShowPrompt(origin, GeolocationPermissions.Callback { o, allow, retain -> answers += Triple(o, allow, retain) })

    private fun answer(fine: Boolean, coarse: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // Both location permissions must be asked for in one request, fine first.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        val results = listOf(fine, coarse).map { if (it) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        // As the system's dispatch of an answer does, so that the next request is not refused at once.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results.toIntArray())
        App.idle()
    }

    @Test
    fun theLocationPromptGetsThePermissionAnswer() {
        prompt("https://a.example")
        answer(fine = true, coarse = true)
        prompt("https://b.example")
        // Coarse alone allows the origin without retaining it: the second expected answer is
        // (true, false).
        answer(fine = false, coarse = true)
        prompt("https://c.example")
        answer(fine = false, coarse = false)
        // A second answer with no prompt waiting records nothing; the list holds four entries.
        answer(fine = true, coarse = true)
        // With fine location already held, the next prompt is expected to be answered at once,
        // allowed and retained.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        prompt("https://d.example")
        assertEquals(
            listOf(
                Triple("https://a.example", true, true),
                Triple("https://b.example", true, false),
                Triple("https://c.example", false, false),
                Triple("https://d.example", true, true)
            ),
            answers
        )
    }

    @Test
    fun popUpsOpenOnlyTheSurveyHostsInTheBrowser() {
        // The engine's web view: its handler, and the focused link's href, if any.
        val engineWebView = { focusedLink: String? ->
            object : WebView(activity) {
                override fun getHandler() = Handler(Looper.getMainLooper())
                override fun requestFocusNodeHref(hrefMsg: Message?) = hrefMsg!!.data.putString("url", focusedLink)
            }
        }
        // The client returns false when the engine web view has a focused link.
        assertFalse(chromeClient.onCreateWindow(engineWebView("https://app.example/x"), false, true, Message.obtain()))

        val transport = webView.WebViewTransport()
        val resultMsg = Message.obtain(Handler(Looper.getMainLooper()), 0, transport)
        // With no focused link the client takes the transport message and puts its own pop-up web
        // view into the transport.
        assertTrue(chromeClient.onCreateWindow(engineWebView(null), false, true, resultMsg))
        val popUp = transport.webView
        val opened = listOf("https://app.surveysite.example/x", "https://my-team.opshost.example/")
        // Blocked: plain http, the bare survey domain, a nested subdomain of the ops host, and
        // another host.
        val blocked = listOf("http://app.surveysite.example/", "https://surveysite.example/", "https://a.b.opshost.example/", "https://app.other.example/")
        for (url in opened + blocked) {
            assertTrue(shadowOf(popUp).webViewClient.shouldOverrideUrlLoading(popUp, App.mainFrame(url)))
        }
        // The queue is drained until it returns null; reversing it gives the order in which the
        // urls were tried, as the assertion expects.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action to it.dataString }.toList()
        assertEquals(opened.map { "android.intent.action.VIEW" to it }, started.reversed())
        // Every url, opened or blocked, is overridden, so the pop-up itself never loads a page.
        assertNull(shadowOf(popUp).lastLoadedUrl)
    }
}
