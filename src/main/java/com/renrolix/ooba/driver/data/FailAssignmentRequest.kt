/*
 * Sends the failure call for an assignment with a normalized reason and an optional trimmed note,
 * returning the raw Retrofit response unchanged.
 */
package com.renrolix.ooba.driver.data

import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.ApiEnvelope
import com.renrolix.ooba.driver.data.api.FailRequest
import retrofit2.Response

internal suspend fun failAssignmentRequest(
    id: String,
    normalizedReason: String,
    trimmedNote: String?,
): Response<ApiEnvelope<Map<String, String>>> {
    return ApiClient.service.failAssignment(id, FailRequest(normalizedReason, trimmedNote))
}
