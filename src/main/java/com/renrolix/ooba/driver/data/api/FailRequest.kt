package com.renrolix.ooba.driver.data.api

/**
 * reason is required. note defaults to empty and is still serialized; a null note is left out of the body.
 */
data class FailRequest(
    val reason: String,
    val note: String? = ""
)
