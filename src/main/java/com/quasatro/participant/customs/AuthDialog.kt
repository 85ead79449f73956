/*
 * Runs an OAuth authorization-code sign-in from a bottom sheet, then hands the resulting access
 * token to a web session. The start or retry button launches the AppAuth authorization intent. The
 * activity result is parsed into a response, and its code is exchanged for tokens. The access
 * token is then posted over HTTP on a single-thread executor, with the outcome sent back to the
 * main thread. Each step is recorded in AuthStateManager and shown through updateMessaging, which
 * maps an AuthViewState to the title, subtitle and button visibility. The parent fragment is told
 * of completion or cancellation.
 */
package com.quasatro.participant.customs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.HandlerCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.quasatro.participant.R
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Has no constructor parameters, as the framework makes it again when its activity is restored:
 * the flow is kept in its arguments, and the listener is the fragment that shows it.
 */
class AuthDialog : BottomSheetDialogFragment() {
    /**
     * The parent fragment must implement AuthDialogListener, or the cast throws ClassCastException
     * whenever a callback fires.
     */
    private val listener: AuthDialogListener
        get() = requireParentFragment() as AuthDialogListener
    private val authStateManager: AuthStateManager
        get() = AuthStateManager.getInstance(requireContext())
    /**
     * requireArguments throws if the dialog was created without arguments; an absent key reads as
     * false, which selects the plain sign-in URL.
     */
    private val registerFlow: Boolean
        get() = requireArguments().getBoolean(REGISTER_FLOW)

    /**
     * Created in onCreate, replaced in onStart if it has been shut down, and shut down in
     * onDestroy.
     */
    private lateinit var threadExecutor: ExecutorService
    private lateinit var authService: AuthorizationService

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created. RESULT_OK goes on to the code exchange, and RESULT_CANCELED shows the
     * cancelled state with retry. Any other result code leaves the view unchanged.
     */
    private val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data

            Log.d("Customs", "startForResult with $intent { ${intent?.extras} }")
            // A RESULT_OK with no data leaves the sheet in PENDING with its buttons hidden.
            if (intent != null) {
                exchangeForAuthToken(intent)
            }
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
            updateMessaging(AuthViewState.CANCELLED, getString(R.string.authenticating_reason))
        }
    }

    interface AuthDialogListener {
        fun onAuthComplete()

        fun onAuthCancel()
    }

    companion object {
        /**
         * Argument key holding a Boolean; true appends the registration query to the authorization
         * endpoint.
         */
        const val REGISTER_FLOW = "registerFlow"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        authService = AuthorizationService(requireContext())
        threadExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onStart() {
        super.onStart()
        // Makes sure a live executor exists, so a later submit is not rejected.
        if (threadExecutor.isShutdown) threadExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Cancel and dismiss both report onAuthCancel to the parent.
        dialog.setOnCancelListener {
            listener.onAuthCancel()
        }
        dialog.setOnDismissListener {
            listener.onAuthCancel()
        }
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // dispose releases the AppAuth service, and shutdownNow interrupts any token handoff still
        // running.
        authService.dispose()
        threadExecutor.shutdownNow()
    }

    override fun onCancel(dialog: DialogInterface) {
        listener.onAuthCancel()
        super.onCancel(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_authentication, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Start and retry both build a fresh request, so every attempt gets its own AppAuth state
        // and code verifier.
        view.findViewById<MaterialButton>(R.id.authentication_start).setOnClickListener {
            initiateLogin()
        }
        view.findViewById<MaterialButton>(R.id.authentication_retry).setOnClickListener {
            initiateLogin()
        }
        view.findViewById<MaterialButton>(R.id.authentication_cancel).setOnClickListener {
            listener.onAuthCancel()
            dismiss()
        }

        // Shows the start button alone, with the title for the INITIAL state.
        updateMessaging(AuthViewState.INITIAL, getString(R.string.authenticating_reason))
    }

    private fun initiateLogin() {
        // With registerFlow true, the authorization endpoint becomes
        // .../oauth/authorize?reason=register&usrc=register_with_presenter; with false it stays
        // .../oauth/authorize.
        val serviceConfig = AuthorizationServiceConfiguration(
            Uri.parse(
                "https://auth.example/oauth/authorize" +
                        if (registerFlow) "?reason=register&usrc=register_with_presenter" else ""
            ),
            Uri.parse("https://auth.example/oauth/token")
        )
        // Asks for an authorization code with the openid and email scopes, returned through the
        // given redirect URI.
        val authRequest = AuthorizationRequest.Builder(
            serviceConfig,
            "CLIENT_ID_PLACEHOLDER",
            ResponseTypeValues.CODE,
            Uri.parse("https://app.example/app/customs/callback")
        ).setScope("openid email").build()

        val intent = authService.getAuthorizationRequestIntent(authRequest)
        Log.d("Customs", "Starting customs request: $intent { ${intent?.extras} }")
        // PENDING hides the start, retry and cancel buttons until the result arrives.
        updateMessaging(AuthViewState.PENDING, getString(R.string.authenticating_wait))
        startForResult.launch(intent)
    }

    private fun exchangeForAuthToken(intent: Intent) {
        Log.d("Customs", "Intent to exchange code: $intent { ${intent.extras} }")

        // Each fromIntent returns null when the intent lacks its extra, so resp, ex or both may be
        // null.
        val resp = AuthorizationResponse.fromIntent(intent)
        val ex = AuthorizationException.fromIntent(intent)

        // The stored auth state is updated only when the intent carried a response or an error.
        if (resp != null || ex != null) {
            authStateManager.updateAfterAuthorization(resp, ex)
        }
        // Only a response with a code continues; otherwise FAILED shows the error message, or an
        // empty subtitle when ex is null.
        if (resp?.authorizationCode != null) {
            exchangeCodeForToken(resp, ex)
        } else {
            updateMessaging(AuthViewState.FAILED, ex?.message)
        }
    }

    private fun exchangeCodeForToken(response: AuthorizationResponse, ex: AuthorizationException?) {
        updateMessaging(
            AuthViewState.PENDING,
            getString(R.string.authenticating_exchange)
        )
        authStateManager.updateAfterAuthorization(response, ex)

        // createTokenExchangeRequest carries the code and code verifier. AppAuth runs this
        // callback on the main thread, so the direct updateMessaging calls here touch views from
        // that thread.
        authService.performTokenRequest(response.createTokenExchangeRequest()) { tokenResponse: TokenResponse?, exception: AuthorizationException? ->
            if (tokenResponse != null) {
                authStateManager.updateAfterTokenResponse(tokenResponse, exception)

                // The network call runs on the executor; UI updates go back through the main-thread handler
                val handler = HandlerCompat.createAsync(Looper.getMainLooper())
                threadExecutor.submit {
                    try {
                        // A null access token throws here, and the catch below turns it into
                        // FAILED.
                        val railsResponse = passTokenToRails(tokenResponse.accessToken!!)

                        handler.post {
                            // isSuccessful means a 2xx status; anything else shows the HTTP reason
                            // phrase.
                            if (railsResponse.isSuccessful) {
                                listener.onAuthComplete()
                                dismiss()
                            } else {
                                updateMessaging(
                                    AuthViewState.FAILED,
                                    railsResponse.message()
                                )
                            }
                        }
                    } catch (ex: Exception) {
                        // Catches IOException from the call and any other exception, showing its
                        // message on the main thread.
                        handler.post {
                            updateMessaging(AuthViewState.FAILED, ex.message)
                        }
                    }
                }
            } else {
                updateMessaging(AuthViewState.FAILED, exception?.message)
            }
        }
    }

    private fun updateMessaging(state: AuthViewState, description: String? = null) {
        // INITIAL shows only start, FAILED and CANCELLED show retry and cancel, and PENDING hides
        // all three.
        val startVisibility = if (state == AuthViewState.INITIAL) View.VISIBLE else View.GONE
        val retryVisibility = if (state == AuthViewState.FAILED || state == AuthViewState.CANCELLED) View.VISIBLE else View.GONE
        // view is null before onCreateView and after the view is destroyed; the safe calls then
        // skip every update.
        val rootView = view

        rootView?.findViewById<MaterialTextView>(R.id.authentication_title)?.text = when (state) {
            AuthViewState.INITIAL -> getString(R.string.authenticating_required)
            AuthViewState.PENDING -> getString(R.string.authenticating_sync)
            AuthViewState.CANCELLED -> getString(R.string.authenticating_cancelled)
            AuthViewState.FAILED -> getString(R.string.authenticating_failed)
        }

        // A null description clears the subtitle instead of keeping the old text.
        rootView?.findViewById<MaterialTextView>(R.id.authentication_subtitle)?.text = description ?: ""
        rootView?.findViewById<MaterialButton>(R.id.authentication_start)?.visibility = startVisibility
        rootView?.findViewById<MaterialButton>(R.id.authentication_retry)?.visibility = retryVisibility
        rootView?.findViewById<MaterialButton>(R.id.authentication_cancel)?.visibility = retryVisibility
    }

    private fun buildNewHttpClient(): OkHttpClient {
        // Each handoff builds its own client with a 10-second connect timeout and 30-second read
        // and write timeouts.
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    // Hands the access token to the web session and stores the cookies it returns
    @Throws(IOException::class)
    private fun passTokenToRails(token: String): Response {
        val request = Request.Builder()
            .url("https://app.example/sessions/from_native")
        val cookieManager = CookieManager.getInstance()

        // Sends the AppAuth access token as a Bearer credential.
        request.header("Authorization", "Bearer $token")
        val existingCookies =
            cookieManager.getCookie("https://app.example/sessions/from_native")
        // Cookies already held for this URL are forwarded, so the server sees any session the web
        // view has.
        if (existingCookies != null) {
            request.header("Cookie", existingCookies)
        }

        val response = buildNewHttpClient().newCall(request.build()).execute()
        // Set-Cookie values are stored only on a 2xx reply, each header under the same URL.
        if (response.isSuccessful) {
            for (cookie in response.headers("Set-Cookie")) {
                cookieManager.setCookie(
                    "https://app.example/sessions/from_native",
                    cookie
                )
            }
        }
        // The body is closed, which frees the connection; the caller reads the status and message.
        response.close()
        return response
    }
}
