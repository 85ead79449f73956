/*
 * A root variant of WebFragment with its own layout and one fixed error layout; the 401 sign-in
 * and tab syncing are inherited.
 */
package com.quasatro.participant.features.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quasatro.participant.R

import dev.fenlario.turbo.nav.TurboNavGraphDestination

@TurboNavGraphDestination(uri = "turbo://fragment/web/root")
class WebRootFragment : WebFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_web_root, container, false)
    }

    override fun createErrorView(statusCode: Int): View {
        // statusCode is ignored, so every error shows the same layout.
        return layoutInflater.inflate(R.layout.error_web_root, null)
    }

}
