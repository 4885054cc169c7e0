/*
 * Drives delivery completion and failure end to end through TestApp. Each test signs in, opens
 * ORD-1003 from the Deliveries tab, and taps through either the three-step completion flow or the
 * fail dialog. It then reads what app.backend stored for assignment a-3. The helpers act as the
 * outside world: takePhoto answers the camera intent with a small JPEG, clickAfter reaches an
 * unlabelled icon button by its screen order, and sign dispatches raw touch events onto the
 * signature pad. One test routes the app through a MockWebServer that refuses photo uploads and
 * forwards every other call to app.backend. It starts that server and sets the base URL property
 * before openPickedUp launches the app.
 */
package com.renrolix.ooba.driver

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.FileProvider
import java.io.File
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Completing a delivery (job J11) and marking one failed (J12), against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CompletionFlowTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own app and server,
     * and tearDown releases both.
     */
    private val app = TestApp()
    private val server = MockWebServer()

    @After
    fun tearDown() {
        app.close()
        server.shutdown()
    }

    /** Signs in and opens the picked-up delivery ORD-1003 (a-3: COD 300, one empty expected back). */
    private fun openPickedUp() {
        // The camera permission is granted on the Robolectric application before launch, so a
        // permission check made when the photo is taken succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // FileProvider keeps the cache folder of the first test's app in a static; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        app.skipOnboarding().launch().signIn()
        app.click("Deliveries")
        app.click("Order #ORD-1003")
        // The test waits for both the view model's brief and the button, so that the first click
        // in a test does not land on a screen that is still loading.
        app.waitFor { app.vm.brief.value != null && app.has("Complete delivery") }
    }

    /** Plays the camera app: writes a picture into the file the capture asked for, and answers OK. */
    private fun takePhoto() {
        app.click("Take photo")
        // Permission requests the app made at start come first.
        val launched = generateSequence { shadowOf(app.activity).nextStartedActivityForResult?.intent }
            .first { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // The overload of getParcelableExtra that takes a class needs API 33, so the older
        // overload is used here and its deprecation warning is suppressed.
        @Suppress("DEPRECATION")
        val uri = launched.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The capture URI's last path segment names a file in cacheDir. A 40×30 JPEG at quality 90
        // is written there, which stands in for the picture a camera would save.
        val file = File(app.activity.cacheDir, uri.lastPathSegment!!)
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The result is RESULT_OK with no data intent, because the picture is already in the
        // EXTRA_OUTPUT file. settle then lets the app pick the picture up.
        shadowOf(app.activity).receiveResult(launched, Activity.RESULT_OK, null)
        app.settle()
    }

    /** Taps the first clickable after [text] in screen order: an icon button with no description. */
    private fun clickAfter(text: String) {
        // drop discards every node before the first one whose texts contain [text]. The first node
        // from there that has an OnClick action is invoked directly, with no touch. If [text] is
        // absent, indexOfFirst gives -1 and drop throws.
        val all = app.nodes().toList()
        all.drop(all.indexOfFirst { text in app.textsOf(it) })
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        app.settle()
    }

    /** Draws a stroke across the signature pad, which lies between its Clear button and the submit button. */
    private fun sign() {
        // The stroke runs horizontally at y, halfway between the bottom of Clear and the top of
        // the submit button. It starts 40px right of that button's left edge, in window pixels
        // from boundsInWindow.
        val nodes = app.nodes().toList()
        fun bounds(text: String) = nodes.first { text in app.textsOf(it) }.boundsInWindow
        val y = (bounds("Clear").bottom + bounds("Confirm & complete").top) / 2
        val left = bounds("Confirm & complete").left + 40f
        // Every event shares the down time start and carries the event time start + at. Ten moves
        // follow, 25px and 16ms apart, ending at +250px and 160ms. The up comes at +250px and
        // 176ms.
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, at: Long) {
            val ev = MotionEvent.obtain(start, start + at, action, x, y, 0)
            app.activity.window.decorView.dispatchTouchEvent(ev)
            ev.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, left, 0)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, left + it * 25f, it * 16L) }
        touch(MotionEvent.ACTION_UP, left + 250f, 176)
        app.settle()
    }

    @Test
    fun `a picked-up delivery is completed with photo, bottles, cash and signature`() {
        openPickedUp()
        app.click("Complete delivery")
        assertTrue(app.has("1 of 3") && app.has("Proof"))
        takePhoto()
        app.waitForText("Photo uploaded")
        // The capture file is gone once the picture is decoded.
        assertTrue(app.activity.cacheDir.listFiles().orEmpty().none { it.name.startsWith("proof_") })
        app.click("Continue")

        // a-3 expects one empty back, and the bottle step shows that count before anything is
        // tapped.
        assertTrue(app.has("2 of 3") && app.has("Expected back: 1"))
        // After this single tap, the backend records bottles_collected as 0, one fewer than the
        // one expected.
        clickAfter("Empties collected")
        // One empty fewer than expected: it needs a reason before going on.
        app.waitForText("Stays with customer: 1")
        app.click("Damaged")
        // The note is typed with spaces on both sides, and the backend later holds Cracked handle,
        // so the app trims the note before sending it.
        app.type("Notes (optional)", " Cracked handle ")
        app.click("Continue")

        // The cash step quotes a-3's COD amount of 300 in AFN.
        assertTrue(app.has("3 of 3") && app.has("Cash to collect (COD): 300 AFN"))
        app.type("Recipient name", "Hamid")
        app.type("Cash collected (COD)", "300")
        sign()
        app.click("Confirm & complete")
        app.waitForText("Delivery completed")
        // The flow closed onto the delivery, now delivered.
        app.waitFor { app.has("Delivered") && app.has("Delivery details") }

        // From here the test checks what app.backend stored, not what the screen shows.
        val a = app.backend.assignment("a-3")!!
        assertEquals("delivered", a["status"].asString)
        val proof = a["_proof"].asJsonObject
        // The URL itself is the assertion message. The photo and the signature are stored as
        // uploaded files under /files/proof/, the photo as JPEG and the signature as PNG.
        assertTrue(proof["photo_url"].asString, proof["photo_url"].asString.matches(Regex("http://.*/files/proof/[\\w-]+\\.jpg")))
        assertTrue(proof["signature_url"].asString, proof["signature_url"].asString.matches(Regex("http://.*/files/proof/[\\w-]+\\.png")))
        assertEquals(1, proof["bottles_delivered"].asInt)
        assertEquals(0, proof["bottles_collected"].asInt)
        assertEquals("damaged", proof["short_reason"].asString)
        assertEquals("Cracked handle", proof["notes"].asString)
        assertEquals("Hamid", proof["recipient_name"].asString)
        assertEquals(300, proof["cash_collected"].asInt)

        // Loading this month's earnings afterwards must list an earning of 100 for a-3.
        app.vm.loadEarnings("this_month")
        app.waitFor { app.vm.earnings.value?.earnings.orEmpty().any { it.assignmentId == "a-3" && it.amount == 100L } }
    }

    @Test
    fun `cash typed with the grouping the app writes is the amount it says`() {
        openPickedUp()
        app.click("Complete delivery")
        takePhoto()
        app.waitForText("Photo uploaded")
        // The first Continue leaves the proof step, and the second leaves the bottle step
        // untouched, which reaches the cash step without a signature.
        app.click("Continue")
        app.click("Continue")
        // The amount is typed with a thousands comma. A stored cash_collected of 1400 shows the
        // comma is read as grouping.
        app.type("Cash collected (COD)", "1,400")
        app.click("Confirm & complete")
        app.waitForText("Delivery completed")
        assertEquals(1400, app.backend.assignment("a-3")!!["_proof"].asJsonObject["cash_collected"].asInt)
    }

    @Test
    fun `a refused photo upload offers retry, then completing without a photo`() {
        // Every call goes through to the stand-in, except the photo uploads, which are refused.
        val client = OkHttpClient()
        // uploads counts the refused photo calls. The dispatcher runs on MockWebServer's own
        // thread, and the waitFor below reads the count from the test thread.
        var uploads = 0
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Only paths ending in /proof-photo are refused, each with a 500 and no body.
                if (request.path!!.endsWith("/proof-photo")) {
                    uploads++
                    return MockResponse().setResponseCode(500)
                }
                // A GET is forwarded with a null body, because OkHttp rejects a request body on
                // GET. The body is read off the request either way.
                val body = request.body.readByteArray()
                // trimEnd drops baseUrl's trailing slash, because request.path already starts with
                // one.
                val forward = Request.Builder().url(app.backend.baseUrl().trimEnd('/') + request.path)
                    .method(request.method!!, if (request.method == "GET") null else body.toRequestBody(request.getHeader("Content-Type")?.toMediaTypeOrNull()))
                // The Authorization header is copied across, so app.backend sees the signed-in
                // driver's token.
                request.getHeader("Authorization")?.let { forward.header("Authorization", it) }
                // The backend's status and body are relayed, and the answer is always labelled as
                // JSON.
                client.newCall(forward.build()).execute().use { r ->
                    return MockResponse().setResponseCode(r.code).setHeader("Content-Type", "application/json").setBody(r.body!!.string())
                }
            }
        }
        server.start()
        // Pointing ooba.api.baseUrl at this server before launch sends the app's calls here rather
        // than straight to app.backend.
        System.setProperty("ooba.api.baseUrl", server.url("/").toString())

        openPickedUp()
        app.click("Complete delivery")
        takePhoto()
        app.waitForText("Photo upload failed")
        app.click("Retry upload")
        // Retry makes a second upload, which is also refused, so the failure note stays on screen.
        app.waitFor { uploads == 2 && app.has("Photo upload failed") }
        app.click("Complete without photo")
        assertTrue(app.has("2 of 3"))
        app.click("Continue")
        app.click("Confirm & complete")
        app.waitForText("Delivery completed")
        val proof = app.backend.assignment("a-3")!!["_proof"].asJsonObject
        // With no photo uploaded and no signature drawn, both URLs are stored as empty strings.
        assertEquals("", proof["photo_url"].asString)
        assertEquals("", proof["signature_url"].asString)
    }

    @Test
    fun `marking failed sends the chosen reason and the trimmed note`() {
        openPickedUp()
        app.click("Mark failed")
        app.waitForText("Mark this delivery failed?")
        app.click("Customer refused")
        // The note has spaces on both sides, and the backend stores it trimmed as _fail_note.
        app.type("Notes (optional)", "  Gate locked  ")
        app.click("Yes")
        app.waitFor { !app.has("Mark this delivery failed?") }
        val a = app.backend.assignment("a-3")!!
        assertEquals("failed", a["status"].asString)
        // Choosing Customer refused is stored as the reason code refused.
        assertEquals("refused", a["_fail_reason"].asString)
        assertEquals("Gate locked", a["_fail_note"].asString)
        // Once the delivery has failed, the detail screen drops both Complete delivery and Mark
        // failed.
        app.waitFor { !app.has("Complete delivery") }
        assertFalse(app.has("Mark failed"))
    }
}
