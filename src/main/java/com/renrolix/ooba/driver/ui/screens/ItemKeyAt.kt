/*
 * Maps an index to the key computed for that list item.
 */
package com.renrolix.ooba.driver.ui.screens

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
