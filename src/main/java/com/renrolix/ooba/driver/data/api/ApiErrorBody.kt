/*
 * Holds the code and message of an API envelope's error; either may be null.
 */
package com.renrolix.ooba.driver.data.api

data class ApiErrorBody(
    val code: String? = null,
    val message: String? = null,
)
