/*
 * Key function that returns null for every item, whatever its input.
 */
package com.renrolix.ooba.driver.ui.screens

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(o: Any?): Nothing? = null
}
