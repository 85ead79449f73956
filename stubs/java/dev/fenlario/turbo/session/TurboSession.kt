// Stands in for the Turbo Android library, which no registry serves here: only what the app calls.
package dev.fenlario.turbo.session

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import dev.fenlario.turbo.visit.TurboVisitOptions

/** One web view shared by the nav host's screens; reports their visits' errors and form submissions. */
class TurboSession(private val navHost: TurboSessionNavHostFragment, val webView: WebView) {
    private val loadedLocations = mutableSetOf<String>()
    private var failedLocation: String? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        webView.webViewClient = Client()
        webView.addJavascriptInterface(Bridge(), "TurboNative")
    }

    fun visit(location: String) {
        failedLocation = null
        // Every visit in this stub is a full page load in the web view; Turbo Android loads the
        // page once and runs later visits through Turbo's JavaScript.
        webView.loadUrl(location)
    }

    private fun visitError(errorCode: Int) {
        val fragment = navHost.currentFragment ?: return
        val location = fragment.location
        failedLocation = location
        if (location in loadedLocations) {
            fragment.onVisitErrorReceivedWithCachedSnapshotAvailable(location, errorCode)
        } else {
            fragment.onVisitErrorReceived(location, errorCode)
        }
    }

    private inner class Client : WebViewClient() {
        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            if (request.isForMainFrame && errorResponse.statusCode >= 400) visitError(errorResponse.statusCode)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) visitError(error.errorCode)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val location = navHost.currentFragment?.location ?: return false
            if (request.url.host != Uri.parse(location).host) return false
            navHost.navigate(request.url.toString(), TurboVisitOptions())
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            val location = navHost.currentFragment?.location ?: return
            if (location != failedLocation) loadedLocations += location
            view.evaluateJavascript(
                "addEventListener('turbo:submit-start', function() { TurboNative.formSubmissionStarted() });" +
                    "addEventListener('turbo:submit-end', function() { TurboNative.formSubmissionFinished() });",
                null
            )
        }
    }

    private inner class Bridge {
        @JavascriptInterface
        fun formSubmissionStarted() {
            mainHandler.post { navHost.currentFragment?.let { it.onFormSubmissionStarted(it.location) } }
        }

        @JavascriptInterface
        fun formSubmissionFinished() {
            mainHandler.post { navHost.currentFragment?.let { it.onFormSubmissionFinished(it.location) } }
        }
    }
}
