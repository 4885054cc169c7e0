/*
 * Plays the push service's part by calling DriverFcmService directly, then reads what it posted
 * from Robolectric's NotificationManager shadow. push builds a data-only message, checks that
 * exactly one notification was posted on the orders channel, and returns its saved content intent.
 * Tests replay that intent with app.restart, as a cold start, or app.deliver, into the running
 * activity. The token test checks the backend's stored token before and after sign-in.
 */
package com.renrolix.ooba.driver

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.renrolix.ooba.driver.push.DriverFcmService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** FCM can't run here, so the tests play its part: they call DriverFcmService as the system would. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val app = TestApp()

    @After
    fun tearDown() = app.close()

    /**
     * A newly created service on each call, as the system would create it.
     */
    private fun fcm(): DriverFcmService = Robolectric.buildService(DriverFcmService::class.java).create().get()

    private fun push(vararg data: Pair<String, String>): Intent {
        val application = RuntimeEnvironment.getApplication()
        // Granted before posting, so the notification isn't withheld for lack of the permission.
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        fcm().onMessageReceived(RemoteMessage.Builder("driver").setData(mapOf(*data)).build())
        val manager = application.getSystemService(NotificationManager::class.java)
        // single fails unless exactly one notification was posted, so each test calls push only
        // once.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals(DriverApp.ORDERS_CHANNEL_ID, notification.channelId)
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun `a new token reaches the backend only while signed in`() {
        app.skipOnboarding().launch()
        fcm().onNewToken("token-before-sign-in")
        app.signIn()
        app.waitFor { app.vm.driverProfile.value != null }
        // A token that arrived before sign-in is not sent when the driver signs in later.
        assertNull(app.backend.pushToken("driver@ooba.test"))
        fcm().onNewToken("token-after-sign-in")
        app.waitFor { app.backend.pushToken("driver@ooba.test") == "token-after-sign-in" }
    }

    @Test
    fun `a dispatch push opens its delivery when tapped`() {
        app.skipOnboarding().launch().signIn()
        val intent = push("assignment_id" to "a-2", "title" to "New delivery", "body" to "ORD-1002")
        // The activity is restarted with the tapped intent, so the delivery link is read at
        // start-up.
        app.restart(intent)
        app.waitFor { app.vm.selectedAssignment.value?.id == "a-2" }
        app.waitForText("Order #ORD-1002")
    }

    @Test
    fun `an order-only push reaching the running app opens its delivery once the list has loaded`() {
        app.skipOnboarding().launch().signIn()
        app.waitFor { app.vm.driverProfile.value != null }
        // The intent carries only an order id, so it is matched to its assignment, a-3, once the
        // list has loaded; the pending link is then cleared.
        app.deliver(push("order_id" to "o-1003"))
        app.waitFor { app.vm.selectedAssignment.value?.id == "a-3" }
        app.waitForText("Order #ORD-1003")
        assertNull(app.vm.pendingOrderDeepLink.value)
    }
}
