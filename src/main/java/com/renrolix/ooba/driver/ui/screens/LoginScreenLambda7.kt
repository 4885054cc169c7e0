package com.renrolix.ooba.driver.ui.screens

/**
 * Discards its Boolean argument, like LoginScreenLambda16, so each call does nothing.
 */
private object LoginScreenLambda7 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
