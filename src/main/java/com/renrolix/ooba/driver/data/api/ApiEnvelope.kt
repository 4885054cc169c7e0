package com.renrolix.ooba.driver.data.api

/**
 * Generic API response envelope.
 *
 * The error field format is {code: string, message: string}.
 */
data class ApiEnvelope<T>(
    val success: Boolean = false,
    val data: T? = null,
    val error: ApiErrorBody? = null,
    val meta: ApiMeta? = null,
)
