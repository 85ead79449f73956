/*
 * Holds the AppAuth state for the app and writes it back after each change. The state is read from
 * preferences once, when a manager is made; both update methods hand the response or error to it
 * and then write its JSON, so a manager made later starts where this one stopped.
 */
package com.quasatro.participant.customs

import android.content.Context

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse

/**
 * Keeps the AppAuth state in SharedPreferences as its JSON, so it survives a restart.
 */
class AuthStateManager(context: Context) {
    private val context = context.applicationContext
    private val prefs = this.context.getSharedPreferences("auth", Context.MODE_PRIVATE)

    /**
     * With no stored JSON the state starts empty.
     */
    val current: AuthState =
        prefs.getString(KEY_STATE, null)?.let { AuthState.jsonDeserialize(it) } ?: AuthState()

    fun updateAfterAuthorization(response: AuthorizationResponse?, ex: AuthorizationException?) {
        current.update(response, ex)
        write()
    }

    fun updateAfterTokenResponse(response: TokenResponse?, ex: AuthorizationException?) {
        current.update(response, ex)
        write()
    }

    private fun write() {
        prefs.edit().putString(KEY_STATE, current.jsonSerializeString()).apply()
    }

    companion object {
        private const val KEY_STATE = "state"
        /**
         * Replaced when a different application context asks.
         */
        private var instance: AuthStateManager? = null

        /**
         * One per process, that is per application.
         */
        fun getInstance(context: Context): AuthStateManager =
            instance?.takeIf { it.context == context.applicationContext }
                ?: AuthStateManager(context).also { instance = it }
    }
}
