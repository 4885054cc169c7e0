/*
 * Drives the messages screens end to end through TestApp: it signs in, opens the conversation
 * list, reads a thread, sends a reply, and then checks the view model against the backend's own
 * counts. Each test waits for the driver profile before it navigates, because the tabs are used
 * only once sign-in has loaded the profile. The second test opens a thread from a delivery twice
 * and checks that the second tap reuses the first thread.
 */
package com.renrolix.ooba.driver

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    /**
     * A fresh TestApp is made for each test, and tearDown closes it, so no signed-in state or
     * backend data carries into the next test.
     */
    private val app = TestApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun `a conversation opens oldest first, is marked read, and takes a reply once`() {
        app.skipOnboarding().launch().signIn()
        app.waitFor { app.vm.driverProfile.value != null }
        app.click("Messages")
        app.waitForText("Mariam Sadat")
        assertTrue(app.has("ORD-1002") && app.has("Thank you!"))
        // The thread starts with one unread message, so the zero checked at the end shows that
        // opening the thread marked it read.
        assertEquals(1, app.vm.conversations.single().unreadCount)

        app.click("Mariam Sadat")
        app.waitForText("Salaam, please call when you are downstairs.")
        val texts = app.texts()
        // Oldest first: the customer's earlier message must sit above the reply that the list
        // showed as the latest.
        assertTrue(texts.indexOf("Salaam, please call when you are downstairs.") < texts.indexOf("Thank you!"))

        // The spaces around the text must be trimmed before sending, because every check below
        // looks for the trimmed text.
        app.type("Type a message…", "  At the door now  ")
        app.click("Send")
        app.waitFor { app.vm.chatMessages.any { it.content == "At the door now" } }
        // A refresh after the send must not show the reply twice once the backend's copy arrives,
        // and settle lets the screen catch up before the count is taken.
        app.vm.refreshChat()
        app.waitFor { !app.vm.chatSending.value }
        app.settle()
        assertEquals(1, app.texts().count { it == "At the door now" })
        assertEquals("At the door now", app.vm.conversations.single().lastMessage)

        // Back on the list, the backend's own counts show the thread read.
        app.activity.onBackPressedDispatcher.onBackPressed()
        // Waiting for loading to end makes sure the unread count read next is the one reloaded
        // from the backend, not the one held before.
        app.waitFor { app.has("Mariam Sadat") && !app.vm.conversationsLoading.value }
        assertEquals(0, app.vm.conversations.single().unreadCount)
    }

    @Test
    fun `message customer opens a thread for the delivery, made once`() {
        app.skipOnboarding().launch().signIn()
        app.waitFor { app.vm.driverProfile.value != null }
        app.openTab("Deliveries")
        app.click("Order #ORD-1003")
        app.waitForText("Message customer")
        app.click("Message customer")
        app.waitFor { app.vm.chatThreadId.value != null }
        // single throws unless exactly one loaded conversation has the open thread's id.
        val thread = app.vm.conversations.single { it.id == app.vm.chatThreadId.value }
        assertEquals("ORD-1003", thread.subject)
        app.waitForText("Type a message…")
        // Back on the delivery, the same thread is opened again rather than a second one made.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.waitForText("Message customer")
        app.click("Message customer")
        app.waitForText("Type a message…")
        assertEquals(thread.id, app.vm.chatThreadId.value)
        // After two taps, only one thread exists for the order.
        assertEquals(1, app.vm.conversations.count { it.subject == "ORD-1003" })
    }
}
