/*
 * Walks the start flow: onboarding, choosing a language and keeping it across a restart, email and
 * phone sign-in, applying to drive, and the screen for a user who is not a driver. The first two
 * tests go through onboarding, and every later test skips it before launch so it starts on the
 * login screen. The seeded accounts differ in role: the default one is a driver, and the rider
 * account is registered but not a driver. Texts expected in another language come from
 * Translations, so they follow the app's own table.
 */
package com.renrolix.ooba.driver

import com.renrolix.ooba.driver.data.Translations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartAndSignInTest {

    private val app = TestApp()

    @After
    fun tearDown() = app.close()

    /**
     * The four tab labels appear only once sign-in has reached the main tabs.
     */
    private fun seeTabs() {
        app.waitForText("Deliveries")
        assertTrue(listOf("Home", "Earnings", "Profile").all { app.has(it) })
    }

    @Test
    fun `the app starts to onboarding and, once it is done, to the login screen`() {
        app.launch()
        // The first launch starts on the language choice.
        assertTrue(app.has("Choose your language"))
        app.click("Continue")
        assertTrue(app.has("Your deliveries, assigned by your company"))
        app.click("Next")
        // Skip ends the onboarding pages early and marks onboarding completed.
        app.click("Skip")
        app.waitForText("Welcome, Driver")
        assertTrue(app.vm.onboardingCompleted.value)
    }

    @Test
    fun `a chosen language changes the texts and survives a restart`() {
        app.launch()
        // Choosing Arabic changes the labels of the following buttons, so they are looked up by
        // key.
        app.click("العربية")
        app.click(Translations.t("ob_continue", "ar"))
        app.click(Translations.t("ob_skip", "ar"))
        val logIn = Translations.t("log_in", "ar")
        app.waitForText(logIn)
        // The restart rebuilds the app from what it stored, so the locale must survive it.
        app.restart()
        assertEquals("ar", app.vm.currentLocale.value)
        assertTrue(app.has(logIn))
        assertFalse(app.has("Log in"))
    }

    @Test
    fun `email sign-in reaches the main tabs, and a wrong password is refused`() {
        app.skipOnboarding().launch()
        app.signIn(password = "wrong-password")
        app.waitForText("Invalid email or password")
        assertFalse(app.vm.isLoggedIn.value)
        // Show reveals the password, and the field is then found by the text it holds.
        app.click("Show")
        app.type("wrong-password", "password123")
        app.click("Log in")
        seeTabs()
    }

    @Test
    fun `phone sign-in takes the code the backend issued, after a wrong one`() {
        app.skipOnboarding().launch()
        app.click("Use phone number instead")
        app.type("70 123 4567", "700000001")
        app.click("Send code")
        app.waitFor { app.vm.otpSent.value }
        // The backend issued the code for the number in international form, built from the local
        // number typed above.
        val code = app.backend.lastOtp("+93700000001")
        // The wrong code is any six digits that differ from the real one.
        val wrong = if (code == "000000") "111111" else "000000"
        app.type("Enter the 6-digit code", wrong)
        app.click("Verify & sign in")
        app.waitForText("Invalid code. Please try again.")
        // The field now holds the wrong code, so it is found by that text.
        app.type(wrong, code)
        app.click("Verify & sign in")
        seeTabs()
    }

    @Test
    fun `a new account applies to drive and ends on application submitted`() {
        app.skipOnboarding().launch()
        app.click("Apply to drive")
        fillApplication(email = "new.driver@ooba.test", phone = "700123456")
        app.waitForText("Application submitted")
        assertTrue(app.vm.isLoggedIn.value)
        // A new applicant ends signed in but not yet verified.
        assertEquals(false, app.vm.driverProfile.value?.isVerified)
    }

    @Test
    fun `a taken email or phone is named on the apply form`() {
        app.skipOnboarding().launch()
        app.click("Apply to drive")
        fillApplication(email = "rider@ooba.test", phone = "700123456")
        // The email is refused first; once the email is changed, the phone is refused as well.
        app.waitForText("This email is already registered. Try signing in.")
        app.type("rider@ooba.test", "fresh@ooba.test")
        app.type("700123456", "700000003")
        app.click("Apply to drive")
        // Compared with the translated message for the key, so the check follows the current
        // locale.
        app.waitFor { app.vm.applyError.value == app.vm.t("phone_already_registered") }
        // The form stays open and is not marked submitted.
        assertFalse(app.vm.applySubmitted.value)
    }

    @Test
    fun `an application the backend refused stays pending until one is taken`() {
        app.skipOnboarding().launch().signIn(email = "rider@ooba.test")
        app.waitForText("Not registered as a driver")
        app.click("Apply to drive")
        // No city: refused, and kept for the next form.
        app.click("Bicycle")
        app.click("Apply to drive")
        app.waitForText("Application submitted")
        app.click("Continue")
        app.click("Apply to drive")
        // The city field is found by its placeholder text.
        app.type("Kabul", "Kunduz")
        app.click("Apply to drive")
        app.waitForText("Application submitted")
        assertEquals("bicycle", app.vm.driverProfile.value?.vehicleType)
        // The pending vehicle is cleared to empty once the backend has taken an application.
        assertEquals("", app.vm.pendingApplicationVehicle())
    }

    @Test
    fun `a signed-in user who is not a driver sees the not-a-driver screen`() {
        app.skipOnboarding().launch().signIn(email = "rider@ooba.test")
        app.waitForText("Not registered as a driver")
        app.click("Sign out")
        app.waitForText("Welcome, Driver")
    }

    private fun fillApplication(email: String, phone: String) {
        app.type("Full name", "New Driver")
        app.type("Email", email)
        app.type("Password", "password123")
        app.type("70 123 4567", phone)
        // The city field is found by its placeholder, which here equals the value typed.
        app.type("Kabul", "Kabul")
        app.click("Apply to drive")
    }
}
