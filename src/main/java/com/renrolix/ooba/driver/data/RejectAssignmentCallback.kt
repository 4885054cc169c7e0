/*
 * A callback that takes the Boolean result and ignores it.
 */
package com.renrolix.ooba.driver.data

internal val RejectAssignmentCallback = { _: Boolean -> }
