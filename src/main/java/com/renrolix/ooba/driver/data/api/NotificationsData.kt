/*
 * One notification listing: an optional item list plus unread_count, which is zero when absent.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class NotificationsData(
    val items: List<NotificationItem>? = null,
    @SerializedName("unread_count") val unreadCount: Int = 0,
)
