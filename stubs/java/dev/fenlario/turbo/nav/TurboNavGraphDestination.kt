// Stands in for the Turbo Android library, which no registry serves here: only what the app calls.
package dev.fenlario.turbo.nav

import androidx.appcompat.widget.Toolbar

/** Marks a registered fragment as the destination of the path configuration's uri. */
@Target(AnnotationTarget.CLASS)
annotation class TurboNavGraphDestination(val uri: String)

interface TurboNavDestination {
    fun toolbarForNavigation(): Toolbar?
}
