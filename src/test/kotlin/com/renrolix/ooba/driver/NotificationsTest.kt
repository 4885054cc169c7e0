/*
 * Checks the notifications list through TestApp: bodies in the chosen language, a tap that marks
 * one item read and follows its delivery link, mark all read, and paging. The first two tests run
 * against the default backend. The paging test first points the app at a MockWebServer through the
 * ooba.api.baseUrl system property, so every call the app makes goes to a scripted dispatcher.
 * openNotifications launches the app and waits for an unread count above zero before it taps the
 * entry, because the list is filled only after that count has loaded.
 */
package com.renrolix.ooba.driver

import com.renrolix.ooba.driver.data.Translations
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

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    private val app = TestApp()

    @After
    fun tearDown() = app.close()

    /**
     * Launch happens here, so a caller that needs another backend must set the base URL property
     * before calling this.
     */
    private fun openNotifications() {
        app.skipOnboarding().launch().signIn()
        app.waitFor { app.vm.unreadCount.value > 0 }
        app.click("Notifications")
        app.waitFor { app.vm.notifications.isNotEmpty() }
    }

    @Test
    fun `the list speaks the driver's language, and a tap marks one read and opens its delivery`() {
        app.skipOnboarding().launch().signIn()
        // The locale is set after sign-in, and the expected texts below come from Translations, so
        // they follow the same table the screen uses.
        app.vm.setLocale("fr")
        app.waitFor { app.vm.unreadCount.value > 0 }
        app.click(Translations.t("notifications", "fr"))
        app.waitFor { app.vm.notifications.isNotEmpty() }
        val newest = app.vm.notifications.first { it.isUnread }
        // Rebuilds the body the way the screen shows it: the translated template with
        // {order_number} replaced by the notification's order number. bodyKey, params and
        // orderNumber must all be present, or the !! throws.
        val body = Translations.t(newest.bodyKey!!, "fr").replace("{order_number}", newest.params!!.orderNumber!!)
        // On failure, the message lists every text on the screen.
        assertTrue(app.texts().toString(), app.has(body))

        val before = app.vm.unreadCount.value
        app.click(body)
        // The tap must lower the count by exactly one and use up the pending deep link, which
        // returns to null once the delivery has opened.
        app.waitFor { app.vm.unreadCount.value == before - 1 && app.vm.pendingOrderDeepLink.value == null }
        app.waitForText(Translations.t("assignment_detail", "fr"))
        assertFalse(app.vm.notifications.first { it.id == newest.id }.isUnread)
    }

    @Test
    fun `mark all read clears the count`() {
        openNotifications()
        app.click("Mark all read")
        app.waitFor { app.vm.unreadCount.value == 0 }
        assertTrue(app.vm.notifications.none { it.isUnread })
        // The button is hidden once nothing is unread.
        assertFalse(app.has("Mark all read"))
    }

    @Test
    fun `load more asks for the page before the last one held and adds it`() {
        val server = MockWebServer()
        // A full first page of 30 items, newest first: ids n30 down to n1, so n1 is the oldest
        // item held.
        val page = (30 downTo 1).joinToString(",") { note(it) }
        // Routes requests by path. Sign-in and the driver lookup succeed with minimal bodies.
        // Notifications without a before parameter return the 30-item page, and with one return
        // only n0. Every other path gets an empty list.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(
                when (request.requestUrl!!.encodedPath) {
                    "/api/v1/auth/login-email" ->
                        """{"success":true,"data":{"tokens":{"access_token":"a","refresh_token":"r"}}}"""
                    "/api/v1/deliveries/driver/me" -> """{"success":true,"data":{"id":"d-9","user_id":"u-9"}}"""
                    "/api/v1/notifications" -> if (request.requestUrl!!.queryParameter("before") == null)
                        """{"success":true,"data":{"items":[$page],"unread_count":1}}"""
                    else """{"success":true,"data":{"items":[${note(0)}],"unread_count":1}}"""
                    "/api/v1/notifications/unread-count" -> """{"success":true,"data":{"unread_count":1}}"""
                    else -> """{"success":true,"data":[]}"""
                }
            )
        }
        server.start()
        // This must be set before openNotifications launches the app, so that the client is built
        // against this server.
        System.setProperty("ooba.api.baseUrl", server.url("/").toString())
        try {
            openNotifications()
            // A full page of 30 means more may remain.
            assertTrue(app.vm.notificationsHasMore.value)
            app.vm.loadMoreNotifications()
            app.waitFor { app.vm.notifications.size == 31 }
            // Reads the recorded requests in order until it finds one carrying before=;
            // takeRequest blocks if no request is left.
            val older = generateSequence { server.takeRequest() }.first { it.path!!.contains("before=") }
            // The cursor sent must be the created_at of n1, the last and oldest item of the first
            // page.
            assertEquals("2026-12-01T10:01:00Z", older.requestUrl!!.queryParameter("before"))
            assertEquals("n0", app.vm.notifications.last().id)
            // The second page holds a single item, and that ends paging.
            assertFalse(app.vm.notificationsHasMore.value)
        } finally {
            server.shutdown()
        }
    }

    /**
     * Builds one item's JSON. i becomes the minute of created_at, zero-padded to two digits, so
     * higher ids are newer and n0 is the oldest; i must stay below 60 for the minute to be valid.
     */
    private fun note(i: Int) = """{"id":"n$i","type":"order_assigned","title":"Note $i",""" +
        """"created_at":"2026-12-01T10:${"%02d".format(i)}:00Z"}"""
}
