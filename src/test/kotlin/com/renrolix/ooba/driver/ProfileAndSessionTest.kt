/*
 * Covers the Profile tab and the session's lifetime: the driver and rating loaded from the
 * backend, switching language, sign-out clearing the status and push token, token refresh, and a
 * refused refresh. app is a var so that one test can close the default TestApp and build one whose
 * access token lives for one second. Each test signs in and waits for the driver profile before it
 * opens the Profile tab.
 */
package com.renrolix.ooba.driver

import com.renrolix.ooba.driver.data.Translations
import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.push.PushRegistrar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileAndSessionTest {

    /**
     * This is replaced in the refresh test; tearDown closes whichever instance is current.
     */
    private var app = TestApp()

    @After
    fun tearDown() = app.close()

    private fun signInAsDriver() {
        app.skipOnboarding().launch().signIn()
        app.waitFor { app.vm.driverProfile.value != null }
    }

    @Test
    fun `the profile shows the backend's driver and rating, and the language is chosen there`() {
        signInAsDriver()
        app.openTab("Profile")
        // The count comes only from the rating endpoint (catalog/drivers/{id}/rating).
        app.waitForText("★ 4.8 (37)")
        assertTrue(listOf("Ahmad Karimi", "Verified", "212", "Motorcycle", "KBL 4521", "1.10.0").all { app.has(it) })
        // Tapping the current language opens the choice, and French is then picked from it.
        app.click("English")
        app.click("Français")
        assertEquals("fr", app.vm.currentLocale.value)
        assertTrue(app.has(Translations.t("sign_out", "fr")))
    }

    @Test
    fun `sign out sends status offline and an empty push token and lands on the login screen`() {
        signInAsDriver()
        // Registers a token while signed in, so sign-out has a stored token to clear.
        PushRegistrar.sendToken("device-token")
        app.vm.setStatus("online")
        app.waitFor { app.backend.driverStatus("driver@ooba.test") == "online" && app.backend.pushToken("driver@ooba.test") != null }
        app.openTab("Profile")
        app.click("Sign out")
        app.waitForText("Welcome, Driver")
        app.waitFor { ApiClient.accessToken == null }
        assertEquals("offline", app.backend.driverStatus("driver@ooba.test"))
        assertNull(app.backend.pushToken("driver@ooba.test"))
    }

    @Test
    fun `an expired access token is refreshed once and the call succeeds`() {
        // The default instance is closed before the new one is built, so the two never run at
        // once.
        app.close()
        app = TestApp(accessTtlSeconds = 1)
        signInAsDriver()
        val before = ApiClient.accessToken
        // Sleeps past the one-second lifetime, so the Profile tab's next call meets an expired
        // token.
        Thread.sleep(1_200)
        app.openTab("Profile")
        app.waitForText("★ 4.8 (37)")
        // A different token shows a refresh took place, and staying signed in shows the retried
        // call succeeded.
        assertNotEquals(before, ApiClient.accessToken)
        assertTrue(app.vm.isLoggedIn.value)
    }

    @Test
    fun `a refused refresh signs the driver out with session_expired`() {
        signInAsDriver()
        // With the sessions revoked, the refresh that the Profile tab's next call triggers is
        // refused.
        app.backend.revokeSessions("driver@ooba.test")
        app.openTab("Profile")
        app.waitForText("Session expired. Please sign in again.")
        assertFalse(app.vm.isLoggedIn.value)
        assertNull(ApiClient.accessToken)
    }
}
