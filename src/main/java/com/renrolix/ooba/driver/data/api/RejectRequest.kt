package com.renrolix.ooba.driver.data.api

/**
 * reason defaults to empty, so a body is sent even when no reason is given.
 */
data class RejectRequest(val reason: String = "")
