package com.renrolix.ooba.driver

import android.Manifest
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.data.api.ProofOfDelivery
import com.renrolix.ooba.driver.service.LocationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** J8: the Home tab's shift, with LocationService sharing the device position through the fused location stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    private val app = TestApp()
    private val application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = app.close()

    /** Signs in with location permission granted and waits for the Home tab and the deliveries. */
    private fun signInOnHome(email: String) {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        app.skipOnboarding().launch().signIn(email)
        app.waitForText("You are offline")
        app.waitFor { app.vm.assignmentsPage > 0 }
    }

    /** Runs the service the app asked the system to start, as the system would. */
    private fun runStartedLocationService(): ServiceController<LocationService> {
        val intent = shadowOf(application).nextStartedService
        assertEquals(LocationService::class.java.name, intent?.component?.className)
        return Robolectric.buildService(LocationService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun `going online shares the device position with the open delivery's order, and going offline stops it`() {
        app.moveDevice(34.5301, 69.1702)
        signInOnHome("driver@ooba.test")
        app.click("Go online")
        app.waitForText("Status updated")
        assertTrue(app.has("Sharing your live location"))
        assertEquals("online", app.backend.driverStatus("driver@ooba.test"))

        val service = runStartedLocationService()
        app.waitFor { app.backend.lastLocation("driver@ooba.test") != null }
        var fix = app.backend.lastLocation("driver@ooba.test")!!
        assertEquals(34.5301, fix["latitude"].asDouble, 1e-9)
        assertEquals(69.1702, fix["longitude"].asDouble, 1e-9)
        // a-3, picked up, is the first stop of the route from the depot: its order rides along.
        assertEquals("o-1003", fix["order_id"].asString)

        // The driver moves: the running service posts the new fix.
        app.moveDevice(34.5402, 69.1803)
        app.waitFor { app.backend.lastLocation("driver@ooba.test")!!["latitude"].asDouble == 34.5402 }

        app.click("Go offline")
        app.waitFor { !app.vm.statusUpdating.value && app.has("You are offline") }
        assertEquals("offline", app.backend.driverStatus("driver@ooba.test"))
        fix = app.backend.lastLocation("driver@ooba.test")!!
        assertTrue("location/offline was called", fix["offline"]?.asBoolean == true)
        assertEquals(LocationService::class.java.name, shadowOf(application).nextStoppedService?.component?.className)
        service.destroy()
        assertNull(LocationService.currentOrderId)
        // Once stopped, a new position is no longer posted.
        app.moveDevice(34.5503, 69.1904)
        app.settle()
        assertEquals(34.5402, app.backend.lastLocation("driver@ooba.test")!!["latitude"].asDouble, 1e-9)
    }

    @Test
    fun `the unverified driver is told the account awaits verification and stays offline`() {
        signInOnHome("unverified@ooba.test")
        app.click("Go online")
        app.waitForText("Your account is awaiting verification")
        app.waitFor { !app.vm.statusUpdating.value }
        assertEquals("offline", app.vm.currentStatus.value)
        assertTrue(app.has("You are offline") && app.has("Go online"))
        assertEquals("offline", app.backend.driverStatus("unverified@ooba.test"))
        assertNull(shadowOf(application).nextStartedService)
    }

    @Test
    fun `the notifications entry shows the unread count and opens notifications`() {
        signInOnHome("driver@ooba.test")
        // The seed's two deliveries still assigned have unread notices.
        app.waitFor { app.has("2") }
        app.click("Notifications")
        // The bottom bar shows on the tabs only.
        app.waitFor { !app.has("Deliveries") }
    }

    @Test
    fun `today's summary counts the deliveries done today, and follows a new completion`() {
        signInOnHome("driver@ooba.test")
        // The value shown right after its label.
        fun summary(label: String): String = app.texts().let { it[it.indexOf(label) + 1] }
        fun km(vararg ids: String) = Format.km(ids.sumOf { app.backend.assignment(it)["distance_km"].asDouble }, "en") + " km"

        // a-5 was delivered today; a-6, three days ago, doesn't count.
        assertEquals("1", summary("Deliveries completed"))
        assertEquals("150 AFN", summary("Earnings today"))
        assertEquals("450 AFN", summary("Cash collected today"))
        assertEquals(km("a-5"), summary("Distance driven"))

        app.vm.completeAssignment("a-3", ProofOfDelivery(bottlesDelivered = 1, cashCollected = 300))
        app.waitFor { summary("Deliveries completed") == "2" }
        assertEquals("250 AFN", summary("Earnings today"))
        assertEquals("750 AFN", summary("Cash collected today"))
        assertEquals(km("a-5", "a-3"), summary("Distance driven"))
    }
}
