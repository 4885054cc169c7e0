/*
 * Sends the completion call for an assignment, wrapping the id and proof of delivery into a
 * CompleteRequest body and returning the raw Retrofit response.
 */
package com.renrolix.ooba.driver.data

import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.ApiEnvelope
import com.renrolix.ooba.driver.data.api.CompleteRequest
import com.renrolix.ooba.driver.data.api.ProofOfDelivery
import retrofit2.Response

internal suspend fun completeAssignmentRequest(
    id: String,
    proof: ProofOfDelivery,
): Response<ApiEnvelope<Map<String, String>>> {
    return ApiClient.service.completeAssignment(id, CompleteRequest(id, proof))
}
