package com.renrolix.ooba.driver.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renrolix.ooba.driver.data.api.Assignment

/**
 * Launch turn-by-turn navigation to an exact destination via intents.
 * Preference order: Google Maps (turn-by-turn) → any handler of the
 * navigation intent → geo: URI with a labelled pin → silent no-op.
 * Nothing is launched when there are no coordinates.
 *
 * Uses `google.navigation:q=<lat>,<lng>` so the destination opens in
 * navigation mode; the geo: URI is only the last fallback.
 */
fun launchTurnByTurnNavigation(
    context: Context,
    lat: Double,
    lng: Double,
    label: String = "",
) {
    // A (0.0, 0.0) pair means "no coordinates", so a real destination at exactly that point is
    // never launched.
    if (lat == 0.0 && lng == 0.0) return
    val nav = Uri.parse("google.navigation:q=$lat,$lng")
    try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, nav).setPackage("com.google.android.apps.maps")
        )
        return
    } catch (_: Exception) {
        // Google Maps app not installed — try any nav-capable app.
    }
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, nav))
        return
    } catch (_: Exception) {
        // No app handles google.navigation — fall through to the geo: URI.
    }
    try {
        // A blank label falls back to the coordinates, so the pin always has text. Encoding keeps
        // spaces and non-ASCII characters in the label from breaking the geo: query.
        val encoded = Uri.encode(label.ifBlank { "$lat,$lng" })
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?q=$lat,$lng($encoded)"))
        )
    } catch (_: Exception) {
        // No maps app available at all. Fail silent; nothing useful to do.
    }
}

/** Open the phone dialer without placing the call. */
fun launchDialer(context: Context, phone: String) {
    // Only whitespace is removed. Other formatting such as '-' or '+' stays in the tel: URI.
    val cleaned = phone.filterNot { it.isWhitespace() }
    if (cleaned.isBlank()) return
    try {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$cleaned")))
    } catch (_: Exception) {
        // No dialer — fail silent.
    }
}

/**
 * Orders without a number show the first 8 characters of the id. A shorter id is shown whole.
 */
fun orderRef(a: Assignment): String =
    a.orderNumber.ifBlank { a.orderId.take(8) }
