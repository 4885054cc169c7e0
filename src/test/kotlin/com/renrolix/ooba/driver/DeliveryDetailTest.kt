/*
 * Tests the delivery detail screen against app.backend's assignments. Each test opens one order
 * from the Deliveries tab, waits for the view model's brief, acts on the screen, and then checks
 * the assignment's stored status or fields by id. The intents from Navigate and Call are read off
 * the Robolectric shadow activity rather than actually started. The map test searches the view
 * tree for the MapView and reads its drop-off marker.
 */
package com.renrolix.ooba.driver

import android.view.View
import android.view.ViewGroup
import com.renrolix.ooba.driver.data.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Delivery details (job J10): the brief, the status actions, navigate and call. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DeliveryDetailTest {

    private val app = TestApp()

    @After
    fun tearDown() = app.close()

    /** Signs in and opens the delivery of [order] from the Deliveries tab. */
    private fun open(order: String) {
        app.skipOnboarding().launch().signIn()
        app.openTab("Deliveries")
        app.click("Order #$order")
        app.waitForText("Delivery details")
        app.waitFor { app.vm.brief.value != null }
    }

    /**
     * This reads the status that the backend stored for [id]. It throws if no assignment has that
     * id.
     */
    private fun status(id: String) = app.backend.assignment(id)!!.get("status").asString

    @Test
    fun `a new delivery shows its brief, is accepted, then marked picked up`() {
        open("ORD-1004")
        assertTrue(listOf("New offer", "Laila Popal", "Third floor, no lift", "4 × Water 19 L").all { app.has(it) })
        app.click("Accept")
        app.waitForText("Delivery accepted")
        // Each action is checked on the backend, first accepted and then picked_up, before the
        // test waits for the next button.
        assertEquals("accepted", status("a-4"))
        app.waitForText("Mark picked up")
        app.click("Mark picked up")
        app.waitForText("Marked as picked up")
        assertEquals("picked_up", status("a-4"))
        app.waitForText("Complete delivery")
        assertTrue(app.has("Mark failed"))
    }

    @Test
    fun `reject with a reason removes the delivery from the open list`() {
        open("ORD-1001")
        app.click("Reject")
        // The reason is typed with spaces on both sides, and the backend stores it trimmed while
        // marking the assignment cancelled.
        app.type("Reason (optional)", "  Too far  ")
        app.click("Yes")
        app.waitForText("Delivery rejected")
        // Back on the list, which drops it once reloaded.
        app.waitFor { app.has("Order #ORD-1004") && !app.has("Order #ORD-1001") }
        assertEquals("cancelled", status("a-1"))
        assertEquals("Too far", app.backend.assignment("a-1")!!.get("_reject_reason").asString)
    }

    @Test
    fun `an action the backend refuses toasts its message`() {
        open("ORD-1001")
        // Accepted meanwhile elsewhere, so the screen's accept is refused with 409.
        runBlocking { ApiClient.service.acceptAssignment("a-1") }
        app.click("Accept")
        app.waitForText("Cannot accept a delivery that is accepted")
    }

    @Test
    fun `navigate and call start the maps and dialer intents with the delivery's drop-off and phone`() {
        open("ORD-1003")
        app.click("Navigate")
        // nextStartedActivity returns the started intents in order, so the Navigate intent is read
        // before Call starts its own.
        assertEquals("google.navigation:q=34.5612,69.2141", shadowOf(app.activity).nextStartedActivity.dataString)
        app.click("Call customer")
        assertEquals("tel:+93700100003", shadowOf(app.activity).nextStartedActivity.dataString)
    }

    /**
     * This searches the view tree depth-first for the first MapView and returns null if there is
     * none.
     */
    private fun mapView(v: View): MapView? = v as? MapView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { mapView(g.getChildAt(it)) } }

    @Test
    fun `the map follows a drop-off that a reload moves`() {
        open("ORD-1003")
        val a = app.vm.selectedAssignment.value!!
        // Writing a copy with a moved drop-off straight into selectedAssignment acts as a reload.
        app.vm.selectedAssignment.value = a.copy(dropoffLatitude = 34.6, dropoffLongitude = 69.3)
        app.settle()
        val map = mapView(app.activity.window.decorView)!!
        // single fails unless exactly one marker is titled Drop-off, so a stale marker left beside
        // the moved one would also fail the test.
        val dropoff = map.overlays.filterIsInstance<Marker>().single { it.title == "Drop-off" }.position
        assertEquals(34.6 to 69.3, dropoff.latitude to dropoff.longitude)
    }
}
