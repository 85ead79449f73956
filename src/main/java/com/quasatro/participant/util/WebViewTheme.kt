package com.quasatro.participant.util

import android.content.res.Configuration
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Makes the web view follow the app's day/night mode: dark pages in night mode.
 */
fun initPollevTheme(webView: WebView) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Pages are darkened only while the app's theme is dark.
        webView.settings.isAlgorithmicDarkeningAllowed = true
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val nightMode = webView.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        @Suppress("DEPRECATION")
        webView.settings.forceDark =
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF
    }
}
