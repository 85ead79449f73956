/*
 * Extends the Turbo chrome client for a WebFragment's WebView to handle location prompts and
 * new-window requests. If fine location is already granted, geolocation prompts are answered at
 * once. Otherwise a callback is stored on the fragment and its permission launcher is started, so
 * the fragment must call permissionsCallback when the result arrives. A window request with a
 * focused link href goes to Turbo's own handling. Any other request gets a throwaway WebView whose
 * client passes matching https hosts to an external activity.
 */
package com.quasatro.participant.util

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Message
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.quasatro.participant.features.web.WebFragment

import dev.fenlario.turbo.session.TurboSession
import dev.fenlario.turbo.views.TurboWebChromeClient

/**
 * Extension for Turbo Web Chrome Client.
 */
class PollevTurboWebChromeClient(
    private val fragment: WebFragment,
    session: TurboSession
) : TurboWebChromeClient(session) {
    /**
     * WebView calls this when a page asks for location, and the callback must eventually be
     * invoked with origin, allow and retain.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback
    ) {
        Log.d("WebChromeClient", "onGeolocationPermissionsShowPrompt called for $origin")
        if (ContextCompat.checkSelfPermission(
                fragment.requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.d("WebChromeClient", "Permissions granted already")
            // The first true grants access for this origin and the second asks WebView to retain
            // that decision.
            callback.invoke(origin, true, true)
        } else {
            Log.d("WebChromeClient", "Requesting permission")
            // Replaces any pending callback, so only the most recent prompt is answered when the
            // fragment reports a result.
            fragment.permissionsCallback = { allow, retain ->
                Log.d("WebChromeClient", "permissionsCallback returned with $allow")
                callback.invoke(origin, allow, retain)
            }
            // Both fine and coarse location are requested, but the check above looks only at fine,
            // so a coarse-only grant leads back here on the next prompt.
            fragment.locationPermissionRequest.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    override fun onCreateWindow(
        webView: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {

        // requestFocusNodeHref stores the focused node's link under the "url" key in this
        // message's data bundle.
        val href = webView.handler.obtainMessage()
        webView.requestFocusNodeHref(href)

        // A focused link href means a regular navigation; leave it to Turbo.
        val url = href.data.getString("url")
        if (url != null) {
            return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg)
        }

        // This WebView is never added to a layout and exists only to receive the popup's load so
        // its URL can be inspected.
        val openSecondaryWebView = WebView(webView.context)
        val transport = resultMsg!!.obj as WebView.WebViewTransport
        transport.webView = openSecondaryWebView
        // Sending the message hands the new WebView to the opener, and the popup's load then
        // reaches the client below.
        resultMsg.sendToTarget()
        openSecondaryWebView.webViewClient = object : WebViewClient() {
            // Opens matching app hosts in the default browser and blocks every other load.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url: Uri = request.url
                // Requires a single label of lowercase letters or hyphens before one of two
                // domains, so "app.<domain>" matches while "a.b.<domain>" and uppercase hosts do
                // not.
                val regexp = Regex("^[a-z-]+\\.(surveysite\\.example|opshost\\.example)$")
                if (request.url.scheme == "https" && request.url.host != null && regexp.matches(request.url.host!!)) {
                    Log.d("WebChromeClient", "opening default browser for $url")
                    val launchBrowser = Intent(Intent.ACTION_VIEW, url)
                    ContextCompat.startActivity(webView.context, launchBrowser, null)
                } else {
                    Log.d(
                        "WebChromeClient",
                        "blocked load of $url: ${request.url.scheme == "https"} : ${request.url.host} : ${
                            request.url.host?.let {
                                regexp.matches(
                                    it
                                )
                            }
                        }"
                    )
                }
                // This returns true for every request, so the popup WebView never loads a page
                // itself.
                return true
            }
        }
        return true
    }
}
