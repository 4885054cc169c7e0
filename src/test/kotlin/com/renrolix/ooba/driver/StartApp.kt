package com.renrolix.ooba.driver

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command, left out of the test run: starts the stand-in backend with its seed,
 * launches DriverApp and MainActivity under Robolectric against it, and prints what the screen
 * shows. Robolectric plays the Android host; this adds nothing to the app.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        TestApp().use { app ->
            app.launch()
            println("[app] backend at ${app.backend.baseUrl()}")
            println("[app] the screen shows: ${app.texts().filter { it.isNotBlank() }.joinToString(" | ")}")
        }
    }
}
