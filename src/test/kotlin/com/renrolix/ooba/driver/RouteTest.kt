/*
 * Tests the route screen, which orders the accepted deliveries from a starting position. That
 * position comes from the view model's fields when location permission is missing, from the device
 * location when it is granted, or otherwise from the position the backend last stored. The h1200dp
 * qualifier gives a tall screen, so every stop and summary row is laid out and read by
 * app.texts(). openRoute waits for the assignments list before tapping Route, because the route is
 * built from that list. Most tests also check the position the backend holds afterwards.
 */
package com.renrolix.ooba.driver

import android.Manifest
import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.LocationUpdateRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The route (job J13): the deliveries taken on, ordered from the driver's position. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class RouteTest {

    private val app = TestApp()

    @After
    fun tearDown() = app.close()

    /**
     * The order labels in screen order, which is the order of the stops.
     */
    private fun orders() = app.texts().filter { it.startsWith("Order #") }

    /** Opens the route from the Deliveries tab once its list is in. */
    private fun openRoute() {
        app.openTab("Deliveries")
        // The route is built from the loaded list, so tapping earlier could leave it with nothing
        // to route.
        app.waitFor { app.vm.assignments.isNotEmpty() }
        app.click("Route")
    }

    @Test
    fun `without location permission the stops come back nearest-first from the view model's position`() {
        // Beside ORD-1002, which the list holds after ORD-1003. No permission is granted here.
        app.skipOnboarding().launch().signIn()
        // With no permission, these fields are the position the route starts from; they sit beside
        // ORD-1002.
        app.vm.routeDriverLat.value = 34.53
        app.vm.routeDriverLng.value = 69.18
        openRoute()
        app.waitForText("Optimized route")
        assertEquals(listOf("Order #ORD-1002", "Order #ORD-1003"), orders())
        val texts = app.texts()
        // The order label of the first stop appears two texts after Next.
        assertEquals("Order #ORD-1002", texts[texts.indexOf("Next") + 2])
        assertTrue(app.has("Grant permission"))
        // The summary is laid out as label and value pairs, so six texts from Stops cover three
        // rows.
        assertEquals(listOf("Stops", "2", "Total distance", "4.7 km", "Estimated time", "11 min"),
            texts.subList(texts.indexOf("Stops"), texts.indexOf("Stops") + 6))
        // The backend now stores the position the route started from.
        assertEquals(34.53, app.backend.lastLocation("driver@ooba.test")["latitude"].asDouble, 0.0)

        // A delivery taken on meanwhile arrives with the next load: the route is redone with it.
        runBlocking { ApiClient.service.acceptAssignment("a-1") }
        app.vm.loadAssignments(silent = true)
        app.waitForText("Route updated")
        app.waitFor { orders().size == 3 }
        // The new stop is placed among the existing ones rather than added at the end.
        assertEquals(listOf("Order #ORD-1002", "Order #ORD-1001", "Order #ORD-1003"), orders())
    }

    @Test
    fun `refresh re-optimises from the position the device reports after it moved`() {
        // With permission granted, the device position set by moveDevice is the starting point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.moveDevice(34.53, 69.18)
        app.skipOnboarding().launch().signIn()
        openRoute()
        app.waitFor { orders() == listOf("Order #ORD-1002", "Order #ORD-1003") }

        // Beside ORD-1003 now: one tap orders the stops from there.
        app.moveDevice(34.565, 69.22)
        // Refresh reads the device position again and orders the stops from it.
        app.click("Refresh")
        app.waitFor { orders() == listOf("Order #ORD-1003", "Order #ORD-1002") }
        // Waiting for optimising to finish makes sure the new position has been posted before the
        // backend is read.
        app.waitFor { !app.vm.routeOptimizing.value }
        assertEquals(34.565, app.backend.lastLocation("driver@ooba.test")["latitude"].asDouble, 0.0)
    }

    @Test
    fun `with no position anywhere the route is ordered from the last fix, which stays`() {
        app.skipOnboarding().launch().signIn()
        // Stores a position on the backend directly; with no permission and no view model position
        // set, this stored one is all the route can use.
        runBlocking { ApiClient.service.updateLocation(LocationUpdateRequest(34.565, 69.22)) }
        openRoute()
        app.waitForText("Optimized route")
        assertEquals(listOf("Order #ORD-1003", "Order #ORD-1002"), orders())
        val texts = app.texts()
        assertEquals(listOf("Total distance", "4.4 km", "Estimated time", "10 min"),
            texts.subList(texts.indexOf("Total distance"), texts.indexOf("Total distance") + 4))
        // The stored position stays as it was, since the app had no newer one to post.
        assertEquals(34.565, app.backend.lastLocation("driver@ooba.test")["latitude"].asDouble, 0.0)
    }

    @Test
    fun `with no delivery taken on the route shows its empty state`() {
        // This account has no accepted or picked-up deliveries, so the route has no stops.
        app.skipOnboarding().launch().signIn("unverified@ooba.test")
        app.openTab("Deliveries")
        app.waitForText("No deliveries yet")
        app.click("Route")
        app.waitForText("No stops to route")
        assertTrue(app.has("You have no active deliveries to build a route. Accepted and picked-up deliveries appear here."))
    }
}
