package com.renrolix.ooba.driver.data.api

import android.app.Application
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {

    private val server = MockWebServer()
    private val refreshCalls = AtomicInteger()
    private var expired = 0

    @Before
    fun setUp() {
        server.start()
        System.setProperty("ooba.api.baseUrl", server.url("/").toString())
        ApiClient.init(RuntimeEnvironment.getApplication())
        ApiClient.onSessionExpired = { expired++ }
    }

    @After
    fun tearDown() {
        ApiClient.onSessionExpired = null
        System.clearProperty("ooba.api.baseUrl")
        server.shutdown()
    }

    /** Serves the assignments list to the bearer "fresh" only; refresh answers [refreshCode]. */
    private fun serve(refreshCode: Int) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.endsWith("/auth/refresh") -> {
                    refreshCalls.incrementAndGet()
                    Thread.sleep(200)
                    if (refreshCode == 200) MockResponse().setBody(
                        """{"success":true,"data":{"access_token":"fresh","refresh_token":"r2","expires_at":0}}"""
                    ) else MockResponse().setResponseCode(refreshCode)
                }
                request.path!!.contains("/auth/") -> MockResponse().setBody("""{"success":true}""")
                request.getHeader("Authorization") == "Bearer fresh" ->
                    MockResponse().setBody("""{"success":true,"data":[],"meta":{"total":0}}""")
                else -> MockResponse().setResponseCode(401)
            }
        }
    }

    @Test
    fun `the bearer goes on every call except auth ones`() = runBlocking {
        serve(200)
        ApiClient.saveTokens("fresh", "r1")
        ApiClient.service.getMyAssignments()
        ApiClient.service.requestOtp(RequestOtpRequest("+93700000001", "AF"))
        assertEquals("Bearer fresh", server.takeRequest().getHeader("Authorization"))
        assertNull(server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun `a burst of 401s refreshes once and every call then succeeds`() = runBlocking {
        serve(200)
        ApiClient.saveTokens("stale", "r1")
        val results = (1..3).map { async(Dispatchers.IO) { ApiClient.service.getMyAssignments() } }.awaitAll()
        assertTrue(results.all { it.isSuccessful })
        assertEquals(1, refreshCalls.get())
        assertEquals("fresh", ApiClient.accessToken)
        assertEquals("r2", ApiClient.refreshToken)
    }

    @Test
    fun `a refused refresh ends the session and other failures keep it`() = runBlocking {
        serve(500)
        ApiClient.saveTokens("stale", "r1")
        assertEquals(401, ApiClient.service.getMyAssignments().code())
        assertEquals("stale", ApiClient.accessToken)
        assertEquals(0, expired)

        serve(403)
        assertEquals(401, ApiClient.service.getMyAssignments().code())
        assertNull(ApiClient.accessToken)
        assertNull(ApiClient.refreshToken)
        assertEquals(1, expired)
    }

    @Test
    fun `expiry comes as a duration or as a unix timestamp`() {
        ApiClient.saveTokens("a", "r", expiresIn = 3600)
        assertTrue(ApiClient.hasValidTokens())
        ApiClient.saveTokens("a", "r", expiresIn = 1_700_000_000L)
        assertFalse(ApiClient.hasValidTokens())
        ApiClient.saveTokens("a", "r", expiresIn = System.currentTimeMillis() / 1000 + 600)
        assertTrue(ApiClient.hasValidTokens())
        ApiClient.saveTokens("a", "r")
        assertTrue(ApiClient.hasValidTokens())
        ApiClient.clearTokens()
        assertFalse(ApiClient.hasValidTokens())
    }
}
