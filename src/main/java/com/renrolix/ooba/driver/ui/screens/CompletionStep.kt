/*
 * Names the completion steps in declared order Proof, Bottles, Confirm, so their ordinals run from
 * 0 to 2.
 */
package com.renrolix.ooba.driver.ui.screens

internal enum class CompletionStep { Proof, Bottles, Confirm }
