package com.renrolix.ooba.driver.data

/**
 * A no-op that does nothing with the Boolean it receives.
 */
@Suppress("PrivatePropertyName")
private val loginWithEmailCallback: (Boolean) -> Unit = {}
