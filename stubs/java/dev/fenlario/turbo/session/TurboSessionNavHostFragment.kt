// Stands in for the Turbo Android library, which no registry serves here: only what the app calls.
package dev.fenlario.turbo.session

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import dev.fenlario.turbo.config.TurboPathConfiguration
import dev.fenlario.turbo.fragments.TurboWebFragment
import dev.fenlario.turbo.nav.TurboNavGraphDestination
import dev.fenlario.turbo.visit.TurboVisitAction
import dev.fenlario.turbo.visit.TurboVisitOptions
import kotlin.reflect.KClass

/** Holds one session and shows its screens, one registered fragment for each visited location. */
abstract class TurboSessionNavHostFragment : Fragment() {
    abstract val sessionName: String
    abstract val startLocation: String
    abstract val registeredActivities: List<KClass<out AppCompatActivity>>
    abstract val registeredFragments: List<KClass<out Fragment>>
    abstract val pathConfigurationLocation: TurboPathConfiguration.Location

    lateinit var session: TurboSession
    lateinit var pathConfiguration: TurboPathConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // As the primary navigation fragment, its back stack takes the activity's Back.
        parentFragmentManager.beginTransaction().setPrimaryNavigationFragment(this).commit()
        pathConfiguration = TurboPathConfiguration(requireContext(), pathConfigurationLocation)
        session = TurboSession(this, WebView(requireActivity()).apply { settings.javaScriptEnabled = true })
        onSessionCreated()
    }

    open fun onSessionCreated() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = this@TurboSessionNavHostFragment.id }

    override fun onStart() {
        super.onStart()
        // The activity has finished onCreate by now, so the first visit can call back into it.
        if (currentFragment == null) navigate(startLocation, TurboVisitOptions(TurboVisitAction.REPLACE))
    }

    val currentFragment: TurboWebFragment?
        get() = childFragmentManager.findFragmentById(id) as? TurboWebFragment

    /** ADVANCE pushes the location's screen; REPLACE swaps the current one without a new Back step. */
    fun navigate(location: String, options: TurboVisitOptions) {
        val uri = pathConfiguration.properties(location)["uri"]
        val destination = registeredFragments.first { it.java.getAnnotation(TurboNavGraphDestination::class.java)?.uri == uri }
        val fragment = destination.java.getDeclaredConstructor().newInstance()
        fragment.arguments = Bundle().apply { putString(TurboWebFragment.LOCATION, location) }

        val replace = options.action == TurboVisitAction.REPLACE
        val onRoot = childFragmentManager.backStackEntryCount == 0
        if (replace && !onRoot) childFragmentManager.popBackStack()
        val transaction = childFragmentManager.beginTransaction().replace(id, fragment)
        if (!replace || !onRoot) transaction.addToBackStack(location)
        transaction.commit()
    }
}
