// Stands in for the Turbo Android library, which no registry serves here: only what the app calls.
package dev.fenlario.turbo.activities

import dev.fenlario.turbo.delegates.TurboActivityDelegate

interface TurboActivity {
    var delegate: TurboActivityDelegate
}
