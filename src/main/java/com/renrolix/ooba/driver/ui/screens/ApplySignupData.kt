package com.renrolix.ooba.driver.ui.screens

/**
 * The account details ApplyScreen collects from a signed-out applicant. [phoneNumber] holds the
 * local digits as typed, without the "+93" prefix the screen shows beside it.
 */
data class ApplySignupData(
    val fullName: String,
    val email: String,
    val password: String,
    val phoneNumber: String,
    val city: String,
)
