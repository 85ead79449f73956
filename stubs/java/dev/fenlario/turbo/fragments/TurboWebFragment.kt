// Stands in for the Turbo Android library, which no registry serves here: only what the app calls.
package dev.fenlario.turbo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import dev.fenlario.turbo.R
import dev.fenlario.turbo.nav.TurboNavDestination
import dev.fenlario.turbo.session.TurboSession
import dev.fenlario.turbo.session.TurboSessionNavHostFragment
import dev.fenlario.turbo.views.TurboWebChromeClient

/** Shows the session's web view at its location, and an error view over it when the visit fails. */
open class TurboWebFragment : Fragment(), TurboNavDestination {
    private val navHost: TurboSessionNavHostFragment
        get() = requireParentFragment() as TurboSessionNavHostFragment

    val location: String
        get() = requireArguments().getString(LOCATION)!!

    val pathProperties: Map<String, Any>
        get() = navHost.pathConfiguration.properties(location)

    val session: TurboSession
        get() = navHost.session

    open fun createWebChromeClient(): TurboWebChromeClient = TurboWebChromeClient(session)

    override fun toolbarForNavigation(): Toolbar? = view?.findViewById(R.id.toolbar)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.turbo_fragment_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = session.webView
        (webView.parent as? ViewGroup)?.removeView(webView)
        view.findViewById<ViewGroup>(R.id.turbo_webView_container).addView(webView)
        webView.webChromeClient = createWebChromeClient()
        // onVisitStarted is called here, when the view is created and before the page loads; in
        // Turbo Android the session reports when a visit starts.
        onVisitStarted(location)
        session.visit(location)
    }

    open fun onVisitStarted(location: String) {}

    open fun onVisitErrorReceived(location: String, errorCode: Int) = showErrorView(errorCode)

    open fun onVisitErrorReceivedWithCachedSnapshotAvailable(location: String, errorCode: Int) = showErrorView(errorCode)

    open fun onFormSubmissionStarted(location: String) {}

    open fun onFormSubmissionFinished(location: String) {}

    open fun createErrorView(statusCode: Int): View = layoutInflater.inflate(R.layout.turbo_error, null)

    private fun showErrorView(statusCode: Int) {
        val errorContainer = requireView().findViewById<ViewGroup>(R.id.turbo_error_container)
        errorContainer.removeAllViews()
        errorContainer.addView(createErrorView(statusCode))
    }

    companion object {
        const val LOCATION = "location"
    }
}
