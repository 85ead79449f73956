// Stands in for the Turbo Android library, which no registry serves here: only what the app calls.
package dev.fenlario.turbo.delegates

import androidx.appcompat.app.AppCompatActivity
import dev.fenlario.turbo.session.TurboSessionNavHostFragment
import dev.fenlario.turbo.visit.TurboVisitOptions

class TurboActivityDelegate(private val activity: AppCompatActivity, private val navHostFragmentId: Int) {
    fun navigate(location: String, options: TurboVisitOptions = TurboVisitOptions()) {
        val navHost = activity.supportFragmentManager.findFragmentById(navHostFragmentId) as TurboSessionNavHostFragment
        navHost.navigate(location, options)
    }
}
