/*
 * Checks how sign-in and applying to drive handle server failures, by pointing the app at a
 * MockWebServer. serve installs the reply function as the dispatcher, starts the server and sets
 * ooba.api.baseUrl, so it must run before launch. tearDown closes the app first and then shuts the
 * server down.
 */
package com.renrolix.ooba.driver

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Replies the stand-in never gives: server failures, through a scripted backend. */
@RunWith(RobolectricTestRunner::class)
class SignInRulesTest {

    private val app = TestApp()
    private val server = MockWebServer()

    @After
    fun tearDown() {
        app.close()
        server.shutdown()
    }

    /**
     * Each recorded request is passed to reply, which chooses the response.
     */
    private fun serve(reply: (RecordedRequest) -> MockResponse) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = reply(request)
        }
        server.start()
        System.setProperty("ooba.api.baseUrl", server.url("/").toString())
    }

    @Test
    fun `a sign-in failure other than 401 gets the generic message`() {
        // Every request answers 502, so sign-in fails with a status other than 401.
        serve { MockResponse().setResponseCode(502) }
        app.skipOnboarding().launch().signIn()
        assertTrue(app.has("Couldn't sign you in. Please try again."))
        assertFalse(app.vm.isLoggedIn.value)
    }

    @Test
    fun `a refused driver-apply keeps the application pending and still ends submitted`() {
        // Register succeeds and returns tokens, driver apply fails with 500, and every other path
        // answers 404.
        serve { r ->
            when {
                r.path!!.endsWith("/auth/register") -> MockResponse().setBody(
                    """{"success":true,"data":{"tokens":{"access_token":"a","refresh_token":"r","expires_at":0}}}"""
                )
                r.path!!.endsWith("/driver/apply") -> MockResponse().setResponseCode(500)
                else -> MockResponse().setResponseCode(404)
            }
        }
        app.skipOnboarding().launch()
        app.click("Apply to drive")
        app.type("Full name", "New Driver")
        app.type("Email", "new@ooba.test")
        app.type("Password", "password123")
        app.type("70 123 4567", "700123456")
        // The city is typed with spaces around it, which must be trimmed when it is kept.
        app.type("Kabul", " Herat ")
        app.click("Van")
        app.click("Apply to drive")
        app.waitForText("Application submitted")
        // After the restart, the pending application must be read back from what the app stored.
        app.restart()
        assertEquals("Herat", app.vm.pendingApplicationCity())
        // The vehicle is kept as a lower-case value, not as the button's label.
        assertEquals("van", app.vm.pendingApplicationVehicle())
    }
}
