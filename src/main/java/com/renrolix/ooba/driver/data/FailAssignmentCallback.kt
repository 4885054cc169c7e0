package com.renrolix.ooba.driver.data

// No-op result callback for DriverViewModel.failAssignment.
internal object FailAssignmentCallback : (Boolean) -> Unit {
    /**
     * Ignores the result, so callers that pass this get no feedback.
     */
    override fun invoke(success: Boolean) {
    }
}
