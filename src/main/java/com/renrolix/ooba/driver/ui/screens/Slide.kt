/*
 * Four slides, each pairing a title key with a body key; ordinal follows declaration order.
 */
package com.renrolix.ooba.driver.ui.screens

internal enum class Slide(val titleKey: String, val bodyKey: String) {
    ASSIGNED("ob_assigned_title", "ob_assigned_body"),
    ROUTE("ob_route_title", "ob_route_body"),
    PROOF("ob_proof_title", "ob_proof_body"),
    EARNINGS("ob_earnings_title", "ob_earnings_body"),
}
