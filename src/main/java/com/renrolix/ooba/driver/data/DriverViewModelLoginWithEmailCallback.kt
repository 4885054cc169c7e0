package com.renrolix.ooba.driver.data

/**
 * A no-op that does nothing with the Boolean it receives.
 */
@Suppress("PrivatePropertyName")
internal val loginWithEmailCallback: (Boolean) -> Unit = {}
