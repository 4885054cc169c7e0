/*
 * Sends the accept call for one assignment id and returns the raw Retrofit response unchanged to
 * the caller.
 */
package com.renrolix.ooba.driver.data

import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.ApiEnvelope
import retrofit2.Response

internal suspend fun acceptAssignmentRequest(id: String): Response<ApiEnvelope<Map<String, String>>> {
    return ApiClient.service.acceptAssignment(id)
}
