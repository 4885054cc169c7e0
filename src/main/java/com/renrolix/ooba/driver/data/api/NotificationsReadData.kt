/*
 * Result of marking notifications read: how many were marked and how many stay unread.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class NotificationsReadData(
    val marked: Int = 0,
    @SerializedName("unread_count") val unreadCount: Int = 0,
)
