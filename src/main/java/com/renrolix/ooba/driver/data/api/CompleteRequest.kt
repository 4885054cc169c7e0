/*
 * Request body that pairs an assignment ID, sent under the key assignment_id, with its proof of
 * delivery.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class CompleteRequest(
    @SerializedName("assignment_id") val assignmentId: String = "",
    val proof: ProofOfDelivery,
)
