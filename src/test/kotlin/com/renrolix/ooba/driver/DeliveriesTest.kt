/*
 * Tests the Deliveries tab through TestApp. Two tests run against app.backend's own data and call
 * the view model directly. The rest script a MockWebServer through serve, which answers sign-in
 * and the driver profile and hands every assignments request to a lambda chosen by the test. That
 * lets paging, failures and refusals be arranged one request at a time. serve runs before the app
 * launches, starting the server and pointing ooba.api.baseUrl at it.
 */
package com.renrolix.ooba.driver

import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.LocationUpdateRequest
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config

/** The Deliveries tab (job J9): the list, its filters, load more, route-order changes, errors. */
@RunWith(RobolectricTestRunner::class)
class DeliveriesTest {

    private val app = TestApp()
    private val server = MockWebServer()

    @After
    fun tearDown() {
        app.close()
        server.shutdown()
    }

    private fun openDeliveries() {
        app.skipOnboarding().launch().signIn()
        // The profile's answer decides isDriver; the list's own answer comes after it.
        app.waitFor { app.vm.isDriver.value == true }
        app.openTab("Deliveries")
    }

    /**
     * The visible Order # texts are collected into a set, so their order and any repeats do not
     * affect the comparisons.
     */
    private fun orders() = app.texts().filter { it.startsWith("Order #") }.toSet()

    @Test
    @Config(qualifiers = "h2000dp")
    fun `the list loads and the filters split open deliveries from history`() {
        openDeliveries()
        app.waitForText("Order #ORD-1003")
        val open = setOf("Order #ORD-1001", "Order #ORD-1002", "Order #ORD-1003", "Order #ORD-1004")
        val history = setOf("Order #ORD-0995", "Order #ORD-0981")
        // The default filter shows the four open orders, History shows only the two past ones, and
        // All shows the union of both.
        assertEquals(open, orders())
        app.click("History")
        assertEquals(history, orders())
        app.click("All")
        assertEquals(open + history, orders())
    }

    @Test
    fun `a reorder by the backend after an action shows route_updated, an unchanged order does not`() {
        openDeliveries()
        app.waitFor { app.vm.assignments.isNotEmpty() }
        // Accepting a-4 leaves the route order as it was, so only Delivery accepted appears.
        app.vm.acceptAssignment("a-4")
        app.waitFor { app.vm.assignments.any { it.id == "a-4" && it.status == "accepted" } }
        assertTrue(app.has("Delivery accepted"))
        assertFalse(app.has("Route updated"))
        // The driver is now at ORD-1001's drop-off, so the backend's next renumbering starts there.
        runBlocking { ApiClient.service.updateLocation(LocationUpdateRequest(34.5205, 69.1548)) }
        // Picking up a-2 after the location update makes the backend renumber the route, and the
        // app reports the change.
        app.vm.pickupAssignment("a-2")
        app.waitForText("Route updated")
    }

    /** A scripted backend: a driver's sign-in and profile, and [list] answering the deliveries list. */
    private fun serve(list: (RecordedRequest) -> MockResponse) {
        // Any path not matched below is answered with a 500.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return when {
                    path.endsWith("/auth/login-email") ->
                        ok("""{"tokens":{"access_token":"a","refresh_token":"r","expires_at":0}}""")
                    // The profile's answer is what openDeliveries waits on, as isDriver becoming
                    // true.
                    path.endsWith("/deliveries/driver/me") -> ok("""{"id":"d-1","status":"offline"}""")
                    path.contains("/deliveries/driver/assignments") -> list(request)
                    else -> MockResponse().setResponseCode(500)
                }
            }
        }
        server.start()
        System.setProperty("ooba.api.baseUrl", server.url("/").toString())
    }

    /**
     * This wraps data in the success envelope. meta defaults to the JSON literal null or carries a
     * total for paging.
     */
    private fun ok(data: String, meta: String = "null") =
        MockResponse().setBody("""{"success":true,"data":$data,"meta":$meta}""")

    @Test
    fun `a failed first load offers retry, and load more appends the next page once until the total`() {
        // There are 70 rows in all. Page 1 carries rows 0 to 49 and page 2 rows 49 to 69, so s-49
        // is served twice.
        val rows = (0 until 70).map { """{"id":"s-$it","order_number":"N-$it","status":"assigned"}""" }
        var failing = true
        serve { r ->
            val page = r.requestUrl!!.queryParameter("page")!!.toInt()
            when {
                // failing is checked first, so every list call fails, whatever the page, until the
                // test clears it.
                failing -> MockResponse().setResponseCode(500)
                // Page 2 starts with page 1's last row again, as when a new delivery shifted the list.
                page == 1 -> ok(rows.take(50).joinToString(",", "[", "]"), """{"total":70}""")
                else -> ok(rows.drop(49).joinToString(",", "[", "]"), """{"total":70}""")
            }
        }
        openDeliveries()
        app.waitForText("Something went wrong")
        failing = false
        app.click("Retry")
        app.waitForText("Order #N-0")
        // Index 50 lies just past the first page's 50 rows, which is where Load more is clicked.
        app.scrollTo(50)
        app.click("Load more")
        app.waitFor { app.vm.assignments.size > 50 && !app.vm.assignmentsLoadingMore.value }
        // Exactly 70 ids, in order and with no repeat, means the second s-49 was dropped on
        // appending.
        assertEquals((0 until 70).map { "s-$it" }, app.vm.assignments.map { it.id })
        app.scrollTo(69)
        assertTrue(app.has("Order #N-69"))
        // Once all 70 rows of the total are loaded, Load more no longer shows.
        assertFalse(app.has("Load more"))
    }

    @Test
    fun `a 403 on the list leads to the not-a-driver screen`() {
        // Refused only once the profile and Home's own load have answered, so the profile's
        // answer cannot override the 403.
        var listLoads = 0
        var refuse = false
        serve { if (refuse) MockResponse().setResponseCode(403) else ok("[]").also { listLoads++ } }
        app.skipOnboarding().launch().signIn()
        app.waitFor { app.vm.isDriver.value == true && listLoads > 0 }
        // From here on, every list request is refused with a 403.
        refuse = true
        app.openTab("Deliveries")
        app.waitForText("Not registered as a driver")
    }
}
