/*
 * Sends the pickup call for an assignment id and returns the raw Retrofit response, so exceptions
 * reach the caller.
 */
package com.renrolix.ooba.driver.data

import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.ApiEnvelope
import retrofit2.Response

internal suspend fun pickupAssignmentRequest(id: String): Response<ApiEnvelope<Map<String, String>>> {
    return ApiClient.service.pickupAssignment(id)
}
