/*
 * Models one notification with plain and key-based titles and bodies, optional params and an order
 * link, and read state derived from readAt.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class NotificationItem(
    val id: String = "",
    val type: String = "",
    val title: String = "",
    val body: String = "",
    @SerializedName("title_key") val titleKey: String? = null,
    @SerializedName("body_key") val bodyKey: String? = null,
    val params: NotificationParams? = null,
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("read_at") val readAt: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
) {
    /**
     * Counts as unread when readAt is null, empty or whitespace only.
     */
    val isUnread: Boolean get() = readAt.isNullOrBlank()
}
