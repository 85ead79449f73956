/*
 * Runs the sign-in sheet against a local HTTPS server that answers the token and session requests,
 * checking the sheet's texts and buttons at each step. Setup makes one certificate for both hosts,
 * trusts it, starts the server, installs a browser for AppAuth, launches the app and reports a 401
 * on the home page, which opens the sheet. Tests click a button, hand back a browser result built
 * from AppAuth's launched intent, then poll until the sheet closes or fails. The dispatcher reads
 * both answer fields on each request, so tests can swap them between steps.
 */
package com.quasatro.participant

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import com.quasatro.participant.customs.AuthStateManager
import com.quasatro.participant.main.MainActivity
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection

/**
 * The sheet against auth.example and app.example, served on 127.0.0.1:443 by a local HTTPS server
 * that the hosts file given to the test JVM names, with a certificate made here and trusted.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val sessionUrl = "https://app.example/sessions/from_native"
    private val server = MockWebServer()
    private var tokenAnswer = MockResponse().setBody("""{"access_token":"token-1","token_type":"Bearer","expires_in":3600}""")
    /**
     * Two cookies, so the test can check that both reach the cookie store.
     */
    private var sessionAnswer = MockResponse().addHeader("Set-Cookie", "session=abc; Path=/").addHeader("Set-Cookie", "device=1; Path=/")
    private lateinit var activity: MainActivity

    @Before
    fun serveAndOpenTheSheet() {
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("auth.example").addSubjectAlternativeName("app.example").build()
        val trustStore = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply {
            load(null)
            setCertificateEntry("local", certificate.certificate())
            trustStore.outputStream().use { store(it, "local".toCharArray()) }
        }
        // The certificate is trusted two ways: through the JVM's trust store properties and
        // through HttpsURLConnection's default socket factory.
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "local")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory()
        )
        // false: requests come straight to the server, not through a CONNECT tunnel.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        // HTTP/1.1, whose status line carries the message that the sheet shows.
        server.setProtocols(listOf(Protocol.HTTP_1_1))
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/oauth/token" -> tokenAnswer
                "/sessions/from_native" -> sessionAnswer
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 443)

        App.installBrowser()
        activity = App.launch().get()
        // The 401 on the home page opens the sheet that every test starts from.
        App.httpError(activity, 401)
    }

    @After
    fun stop() = server.shutdown()

    private fun sheet() = App.authDialog(activity)?.view

    /**
     * Checks the title, the subtitle, and that of start, retry and cancel exactly the listed
     * buttons are visible.
     */
    private fun shows(title: Int, subtitle: String, vararg buttons: Int) {
        val sheet = sheet()!!
        assertEquals(activity.getString(title), sheet.findViewById<TextView>(R.id.authentication_title).text)
        assertEquals(subtitle, sheet.findViewById<TextView>(R.id.authentication_subtitle).text)
        for (button in listOf(R.id.authentication_start, R.id.authentication_retry, R.id.authentication_cancel)) {
            assertEquals(button in buttons, sheet.findViewById<View>(button).visibility == View.VISIBLE)
        }
    }

    /** Clicks the button, and returns AppAuth's launched intent. */
    private fun click(button: Int): Intent {
        sheet()!!.findViewById<View>(button).performClick()
        App.idle()
        // The intent AppAuth started for a result, holding the serialized request and the browser
        // intent.
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    /** The browser step ends: AppAuth hands this result back. */
    private fun returnWith(launched: Intent, resultCode: Int, data: Intent?) {
        shadowOf(activity).receiveResult(launched, resultCode, data)
        App.idle()
    }

    private fun authorized(launched: Intent): Intent {
        // Builds the reply from the launched request itself, reusing its state, so AppAuth's state
        // check matches.
        val request = AuthorizationRequest.jsonDeserialize(launched.getStringExtra("authRequest")!!)
        return AuthorizationResponse.Builder(request).setAuthorizationCode("code-1").setState(request.state).build().toIntent()
    }

    /**
     * Polls every 20 ms for up to ten seconds, draining the looper between checks while work
     * outside it catches up; fails if the condition is still false.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            App.idle()
        }
        assertTrue(condition())
    }

    /**
     * Waits for the failed title, then checks the subtitle is the message, or empty for null, with
     * only retry and cancel shown.
     */
    private fun awaitFailed(message: String?) = awaitUntil {
        sheet()?.findViewById<TextView>(R.id.authentication_title)?.text == activity.getString(R.string.authenticating_failed)
    }.also { shows(R.string.authenticating_failed, message ?: "", R.id.authentication_retry, R.id.authentication_cancel) }

    @Test
    fun signInStoresTheSessionCookiesAndReloadsThePage() {
        // A cookie already set for the session url must be sent with the session request.
        CookieManager.getInstance().setCookie(sessionUrl, "seen=1")
        shows(R.string.authenticating_required, activity.getString(R.string.authenticating_reason), R.id.authentication_start)
        val launched = click(R.id.authentication_start)
        // While the browser step runs, the sheet shows the waiting text with no buttons.
        shows(R.string.authenticating_sync, activity.getString(R.string.authenticating_wait))
        @Suppress("DEPRECATION")
        val authorization = launched.getParcelableExtra<Intent>("authIntent")!!.data!!
        // The query is cleared to compare only the endpoint; the parameters are checked one by
        // one.
        assertEquals("https://auth.example/oauth/authorize", authorization.buildUpon().clearQuery().build().toString())
        assertEquals("CLIENT_ID_PLACEHOLDER", authorization.getQueryParameter("client_id"))
        assertEquals("code", authorization.getQueryParameter("response_type"))
        assertEquals("https://app.example/app/customs/callback", authorization.getQueryParameter("redirect_uri"))
        assertEquals("openid email", authorization.getQueryParameter("scope"))

        returnWith(launched, Activity.RESULT_OK, authorized(launched))
        awaitUntil { App.authDialog(activity) == null }
        // takeRequest returns requests in arrival order: the token exchange first, then the
        // session request with the new bearer token.
        assertEquals("/oauth/token", server.takeRequest().path)
        val session = server.takeRequest()
        assertEquals("/sessions/from_native", session.path)
        assertEquals("Bearer token-1", session.getHeader("Authorization"))
        assertEquals("seen=1", session.getHeader("Cookie"))
        val cookies = CookieManager.getInstance().getCookie(sessionUrl)
        assertTrue(cookies.contains("session=abc") && cookies.contains("device=1"))
        // Exactly one reload of the page, and no error view afterwards.
        assertEquals(1, shadowOf(App.webView(activity)).reloadInvocations)
        assertEquals(emptyList<String>(), App.errorTexts(activity))
        // Checked on the shared instance and on a new manager, which reads the state from
        // preferences, so the write is verified too.
        assertTrue(AuthStateManager.getInstance(activity).current.isAuthorized)
        assertTrue(AuthStateManager(activity).current.isAuthorized)
    }

    @Test
    fun theBrowserStepCancelledOrRefusedFailsAndRetryStartsAgain() {
        // Cancelling the browser step shows the cancelled title with the original reason and
        // offers retry.
        returnWith(click(R.id.authentication_start), Activity.RESULT_CANCELED, null)
        shows(R.string.authenticating_cancelled, activity.getString(R.string.authenticating_reason), R.id.authentication_retry, R.id.authentication_cancel)
        val error = AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED
        // Retry launches a new AppAuth intent; an access-denied error comes back as its result.
        returnWith(click(R.id.authentication_retry), Activity.RESULT_OK, error.toIntent())
        awaitFailed(error.message)
        // No request reached the server in either case.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun aTokenOrSessionErrorFailsWithItsMessageAndStoresNoCookie() {
        // The token endpoint's error_description becomes the sheet's message.
        tokenAnswer = MockResponse().setResponseCode(400).setBody("""{"error":"invalid_grant","error_description":"code expired"}""")
        val launched = click(R.id.authentication_start)
        returnWith(launched, Activity.RESULT_OK, authorized(launched))
        awaitFailed("code expired")

        tokenAnswer = MockResponse().setBody("""{"access_token":"token-2","token_type":"Bearer"}""")
        // The status line's message is shown; the cookie on this failed answer must not be stored.
        sessionAnswer = MockResponse().setResponseCode(403).setStatus("HTTP/1.1 403 Not a participant").addHeader("Set-Cookie", "session=no")
        val retried = click(R.id.authentication_retry)
        returnWith(retried, Activity.RESULT_OK, authorized(retried))
        awaitFailed("Not a participant")
        assertNull(CookieManager.getInstance().getCookie(sessionUrl))
    }

    @Test
    fun cancelEndsTheSignIn() {
        returnWith(click(R.id.authentication_start), Activity.RESULT_CANCELED, null)
        sheet()!!.findViewById<View>(R.id.authentication_cancel).performClick()
        App.idle()
        assertNull(App.authDialog(activity))
        // Cancel closes the sheet and the page shows an error view instead.
        assertFalse(App.errorTexts(activity).isEmpty())
    }
}
