/*
 * Request body pairing a phone string with the code to verify.
 */
package com.renrolix.ooba.driver.data.api

data class VerifyOtpRequest(val phone: String, val code: String)
