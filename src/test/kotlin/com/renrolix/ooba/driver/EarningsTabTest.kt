package com.renrolix.ooba.driver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renrolix.ooba.driver.data.Format
import java.time.LocalDate
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Earnings tab against the stand-in, reached through a MockWebServer that passes each request
 * on, keeps the stand-in's money answers, and answers a refusal in its place where a test asks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2400dp")
class EarningsTabTest {

    private val app = TestApp()
    private val server = MockWebServer()
    private val client = OkHttpClient()

    /** Last path segment (earnings, payouts, cash-collections) -> the request and the stand-in's data. */
    private val replies = ConcurrentHashMap<String, Pair<HttpUrl, JsonElement>>()

    /** Last path segment -> the status answered once in the stand-in's place. */
    private val refusals = ConcurrentHashMap<String, Int>()

    /** An earnings request's from date -> a gate it waits at before it is passed on. */
    private val holds = ConcurrentHashMap<String, CountDownLatch>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = refusals.remove(request.requestUrl!!.pathSegments.last())
                ?.let { MockResponse().setResponseCode(it).setBody("""{"success":false}""") }
                ?: forward(request.also { holds.remove(it.requestUrl!!.queryParameter("from").orEmpty())?.await(10, TimeUnit.SECONDS) })
        }
        server.start()
        System.setProperty("ooba.api.baseUrl", server.url("/").toString())
    }

    @After
    fun tearDown() {
        app.close()
        server.shutdown()
    }

    @Test
    fun `each range asks for its dates and the tab shows the backend's totals, earnings, payouts and cash`() {
        openTab()
        // The tab's own first load is let in before any range is chosen, and each range's answer
        // before the next, so no earlier answer can land over a later one.
        app.waitFor { showsReplies() }
        val today = LocalDate.now()
        for ((label, from) in listOf("Last 7 days" to today.minusDays(6), "Last 30 days" to today.minusDays(29),
                "This month" to today.withDayOfMonth(1))) {
            app.click(label)
            app.waitFor { replies["earnings"]?.first?.queryParameter("from") == from.toString() && showsReplies() }
            assertEquals(today.toString(), replies.getValue("earnings").first.queryParameter("to"))
        }
    }

    @Test
    fun `a range's answer that comes after the next range's is not shown over it`() {
        openTab()
        app.waitFor { showsReplies() }
        val today = LocalDate.now()
        val gate = CountDownLatch(1)
        holds[today.minusDays(6).toString()] = gate
        // Both ranges are chosen before the first answer is in; the 7-day one is held back.
        app.click("Last 7 days", settle = false)
        app.click("Last 30 days")
        app.waitFor { replies["earnings"]?.first?.queryParameter("from") == today.minusDays(29).toString() && showsReplies() }
        val shown = app.texts()
        gate.countDown()
        // Half a second for the late 7-day answer to land.
        repeat(30) { app.settle(); Thread.sleep(15) }
        assertEquals(shown, app.texts())
    }

    @Test
    fun `a 403 on earnings turns to the not-a-driver screen`() {
        refusals["earnings"] = 403
        openTab()
        app.waitForText("Not registered as a driver")
    }

    @Test
    fun `failed loads show error notes whose retry loads them again`() {
        listOf("earnings", "payouts", "cash-collections").forEach { refusals[it] = 500 }
        openTab()
        app.waitFor { app.texts().count { it == "Retry" } == 3 }
        assertEquals(3, app.texts().count { it == "Something went wrong" })
        repeat(3) { app.click("Retry") }
        app.waitFor { showsReplies() }
    }

    private fun openTab() {
        app.skipOnboarding().launch().signIn()
        // The profile's answer sets isDriver; waiting for it keeps it from overriding a later 403.
        app.waitFor { app.vm.isDriver.value == true }
        app.openTab("Earnings")
    }

    /** Whether the tab shows, from the earnings totals down, exactly what the stand-in last answered. */
    private fun showsReplies(): Boolean {
        val earnings = replies["earnings"]?.second?.asJsonObject ?: return false
        val payouts = replies["payouts"]?.second?.asJsonArray?.map { it.asJsonObject } ?: return false
        val cash = replies["cash-collections"]?.second?.asJsonObject ?: return false
        val rows = earnings["earnings"].asJsonArray.map { it.asJsonObject }
        val items = cash["items"].asJsonArray.map { it.asJsonObject }
        fun JsonObject.s(key: String) = get(key).asString
        fun money(o: JsonObject, key: String, currency: String) = Format.money(o[key].asLong, currency, "en")
        val rowsCurrency = rows.firstOrNull()?.s("currency").orEmpty()
        val cashCurrency = items.firstOrNull()?.s("currency").orEmpty()
        val expected = listOf("Pending", money(earnings, "total_pending", rowsCurrency),
            "Paid", money(earnings, "total_paid", rowsCurrency), "Earnings") +
            rows.flatMap { listOf(app.vm.t("earning_" + it.s("type")), it.s("period_date"), money(it, "amount", it.s("currency")), app.vm.t(it.s("status"))) } +
            "Payouts" +
            payouts.flatMap { listOf("${it.s("period_start")} – ${it.s("period_end")}", "Deliveries: ${it.s("assignment_count")}", money(it, "amount", it.s("currency")), "Paid") } +
            listOf("Cash", "Cash you owe", money(cash, "held_total", cashCurrency), "Reconciled", money(cash, "reconciled_total", cashCurrency),
                "Deposited", money(cash, "deposited_total", cashCurrency)) +
            items.flatMap { listOf("Order #${it.s("order_number")}", money(it, "amount", it.s("currency")), app.vm.t("cash_status_" + it.s("status"))) }
        return Collections.indexOfSubList(app.texts(), expected) >= 0
    }

    /** Passes [r] on to the stand-in and answers with its reply, keeping the money answers' data. */
    private fun forward(r: RecordedRequest): MockResponse {
        val body = if (r.method == "GET") null else r.body.readByteArray().toRequestBody(r.getHeader("Content-Type")?.toMediaTypeOrNull())
        val request = Request.Builder().url(app.backend.baseUrl() + r.path!!.removePrefix("/")).method(r.method!!, body)
        r.getHeader("Authorization")?.let { request.header("Authorization", it) }
        client.newCall(request.build()).execute().use { resp ->
            val text = resp.body!!.string()
            val part = r.requestUrl!!.pathSegments.last()
            if (resp.isSuccessful && part in setOf("earnings", "payouts", "cash-collections")) {
                replies[part] = r.requestUrl!! to JsonParser.parseString(text).asJsonObject["data"]
            }
            return MockResponse().setResponseCode(resp.code).setHeader("Content-Type", "application/json").setBody(text)
        }
    }
}
