package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

// === Push Token ===
data class PushTokenRequest(
    @SerializedName("fcm_token") val fcmToken: String
)
