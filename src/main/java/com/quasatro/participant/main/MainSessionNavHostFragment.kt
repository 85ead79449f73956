/*
 * Defines the single "main" Turbo session. It starts at the home URL, routes only to the two web
 * fragment types and no activities, and reads path rules from a bundled JSON asset. Once the
 * session's web view exists, it prefixes the user agent and applies the app theme.
 */
package com.quasatro.participant.main

import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.quasatro.participant.features.web.WebFragment
import com.quasatro.participant.features.web.WebRootFragment
import com.quasatro.participant.util.initPollevTheme

import dev.fenlario.turbo.config.TurboPathConfiguration
import dev.fenlario.turbo.session.TurboSessionNavHostFragment

import kotlin.reflect.KClass

class MainSessionNavHostFragment : TurboSessionNavHostFragment() {

    override val sessionName = "main"

    override val startLocation = "https://app.example/home"

    override val registeredActivities: List<KClass<out AppCompatActivity>>
        get() = listOf()

    override val registeredFragments: List<KClass<out Fragment>>
        get() = listOf(
            WebFragment::class,
            WebRootFragment::class,
        )

    override val pathConfigurationLocation: TurboPathConfiguration.Location
        get() = TurboPathConfiguration.Location(assetFilePath = "json/configuration.json")

    override fun onSessionCreated() {
        super.onSessionCreated()
        // Done in onSessionCreated because the session's web view is available there.
        session.webView.settings.userAgentString = customUserAgent(session.webView)
        initPollevTheme(session.webView)
    }

    private fun customUserAgent(webView: WebView): String {
        // The prefix goes before the default agent, for example "Mozilla/5.0 ..." becomes
        // "TurboNative/Android Mozilla/5.0 ...".
        return "TurboNative/Android " + webView.settings.userAgentString
    }
}
