/*
 * Rejects an assignment by id, with the reason wrapped in a RejectRequest, and returns the raw
 * response; success checks and exceptions are left to the caller.
 */
package com.renrolix.ooba.driver.data

import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.ApiEnvelope
import com.renrolix.ooba.driver.data.api.RejectRequest
import retrofit2.Response

internal suspend fun rejectAssignmentRequest(id: String, reason: String): Response<ApiEnvelope<Map<String, String>>> {
    return ApiClient.service.rejectAssignment(id, RejectRequest(reason))
}
