/*
 * Holds a shared callback that takes a Boolean and whose body does nothing.
 */
package com.renrolix.ooba.driver.data

internal val loginWithEmailCallback: (Boolean) -> Unit = {}
