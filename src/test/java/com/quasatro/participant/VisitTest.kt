/*
 * Checks what a failed visit shows: the root page's own error texts, the default error for other
 * pages, the sign-in sheet on a 401, and the progress item during a form submission. Each test
 * drives the engine's callbacks through App and drains the looper before reading the error
 * container or the sheet.
 */
package com.quasatro.participant

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.quasatro.participant.features.web.WebFragment
import com.quasatro.participant.features.web.WebRootFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VisitTest {
    private val controller = App.launch()
    private val activity = controller.get()
    /**
     * The root screen's error shows a title and a description; other screens show the engine's
     * single default message.
     */
    private val rootError = listOf(activity.getString(R.string.error_web_home), activity.getString(R.string.error_web_home_description))
    private val defaultError = listOf(activity.getString(dev.fenlario.turbo.R.string.turbo_error_message))

    private fun visit(location: String) {
        activity.delegate.navigate(location)
        App.idle()
    }

    private fun sheetView() = App.authDialog(activity)!!.requireView()

    @Test
    fun rootAndOtherPagesShowTheirErrorViews() {
        App.httpError(activity, 500)
        assertEquals(rootError, App.errorTexts(activity))
        visit("https://app.example/events/1")
        assertTrue(App.screen(activity) !is WebRootFragment)
        App.loadError(activity)
        assertEquals(defaultError, App.errorTexts(activity))
    }

    @Test
    fun a401OpensSignInAndCancellingShowsTheSkippedErrorView() {
        // The 401 comes after the page has finished loading.
        App.pageFinished(activity)
        App.httpError(activity, 401)
        // While the sheet is open no error view is shown.
        assertEquals(emptyList<String>(), App.errorTexts(activity))
        // Dismissing here only clears the sheet before the next visit.
        App.authDialog(activity)!!.dismiss()
        App.idle()

        visit("https://app.example/events/1")
        App.httpError(activity, 401)
        assertEquals(emptyList<String>(), App.errorTexts(activity))
        val sheet = sheetView()
        assertEquals(activity.getString(R.string.authenticating_required), sheet.findViewById<TextView>(R.id.authentication_title).text)
        assertEquals(View.VISIBLE, sheet.findViewById<Button>(R.id.authentication_start).visibility)
        // Cancelling the dialog removes the sheet and shows the default error view that the 401
        // held back.
        App.authDialog(activity)!!.requireDialog().cancel()
        App.idle()
        assertNull(App.authDialog(activity))
        assertEquals(defaultError, App.errorTexts(activity))
    }

    @Test
    fun aRegisterPageSignsInInRegistrationModeAlsoAfterTheActivityIsRecreated() {
        App.installBrowser()
        visit("https://app.example/register/abc")
        App.httpError(activity, 401)
        // As after a process restore: the sheet is made again from its saved state.
        val restored = controller.recreate().get()
        App.idle()
        val sheet = App.authDialog(restored)!!
        // A second 401 after the restore must not add another sheet: the screen's only child
        // fragment is the restored one.
        App.httpError(restored, 401)
        assertEquals(listOf(sheet), App.screen(restored).childFragmentManager.fragments)
        sheet.requireView().findViewById<Button>(R.id.authentication_start).performClick()
        val launched = shadowOf(restored).nextStartedActivityForResult.intent
        @Suppress("DEPRECATION")
        val browserIntent = launched.getParcelableExtra<Intent>("authIntent")!!
        // A register page puts the registration reason and source parameters ahead of the usual
        // query.
        assertTrue(browserIntent.data.toString().startsWith("https://auth.example/oauth/authorize?reason=register&usrc=register_with_presenter&"))
        sheet.requireDialog().cancel()
        App.idle()
        assertEquals(defaultError, App.errorTexts(restored))
    }

    @Test
    fun formSubmissionShowsProgressUntilItEnds() {
        val bridge = shadowOf(App.webView(activity)).getJavascriptInterface("TurboNative")
        // As the engine calls it from the page's script.
        val call = { name: String -> bridge.javaClass.getMethod(name).apply { isAccessible = true }.invoke(bridge) }
        val screen = App.screen(activity) as WebFragment
        // The progress item is hidden until a submission starts.
        assertFalse(screen.menuProgress!!.isVisible)
        call("formSubmissionStarted")
        App.idle()
        assertTrue(screen.menuProgress!!.isVisible)
        // While shown it carries an action view.
        assertTrue(screen.menuProgress!!.actionView != null)
        call("formSubmissionFinished")
        App.idle()
        assertFalse(screen.menuProgress!!.isVisible)
    }
}
