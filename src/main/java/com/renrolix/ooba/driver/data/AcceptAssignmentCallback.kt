package com.renrolix.ooba.driver.data

// No-op result callback for DriverViewModel.acceptAssignment.
internal object AcceptAssignmentCallback : (Boolean) -> Unit {
    /**
     * Ignores the result, so callers that pass this get no feedback.
     */
    override fun invoke(success: Boolean) {
    }
}
