// Stands in for the Turbo Android library, which no registry serves here: only what the app calls.
package dev.fenlario.turbo.visit

enum class TurboVisitAction { ADVANCE, REPLACE }

data class TurboVisitOptions(val action: TurboVisitAction = TurboVisitAction.ADVANCE)
