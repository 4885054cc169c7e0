/*
 * Returns the first element of a pair, its language code.
 */
package com.renrolix.ooba.driver.ui.screens

internal object LanguageCodeSelector : (Pair<String, String>) -> String {
    override fun invoke(it: Pair<String, String>): String = it.first
}
