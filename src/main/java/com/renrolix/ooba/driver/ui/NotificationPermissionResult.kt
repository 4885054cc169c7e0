package com.renrolix.ooba.driver.ui

/**
 * One stateless instance serves as the callback; granting or denying changes nothing.
 */
private object NotificationPermissionResult : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        // The permission result is ignored.
    }
}
