// Stands in for the Turbo Android library, which no registry serves here: only what the app calls.
package dev.fenlario.turbo.views

import android.webkit.WebChromeClient
import dev.fenlario.turbo.session.TurboSession

open class TurboWebChromeClient(val session: TurboSession) : WebChromeClient()
