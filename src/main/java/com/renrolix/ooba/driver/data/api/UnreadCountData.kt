package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * The count defaults to zero when the response omits it.
 */
data class UnreadCountData(
    @SerializedName("unread_count") val unreadCount: Int = 0,
)
