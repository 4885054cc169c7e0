package com.renrolix.ooba.driver.data.api

/**
 * The driver status the server should store, for example "online" or "offline".
 */
data class UpdateStatusRequest(val status: String)
