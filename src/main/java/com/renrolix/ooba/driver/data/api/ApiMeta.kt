/*
 * Holds paging details for an API envelope; Gson reads the snake_case keys per_page and
 * total_pages, and each number defaults to zero.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class ApiMeta(
    val page: Int = 0,
    @SerializedName("per_page") val perPage: Int = 0,
    val total: Long = 0,
    @SerializedName("total_pages") val totalPages: Int = 0,
)
