/*
 * Sign-in sheet states, each choosing its title and visible buttons.
 */
package com.quasatro.participant.customs

enum class AuthViewState {
    INITIAL,
    PENDING,
    CANCELLED,
    FAILED
}
