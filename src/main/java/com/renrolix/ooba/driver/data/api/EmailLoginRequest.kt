package com.renrolix.ooba.driver.data.api

/**
 * With no SerializedName, the JSON keys are exactly email and password.
 */
data class EmailLoginRequest(val email: String, val password: String)
