/*
 * A two-value enum with LANGUAGE declared before TOUR, so ordinal and compareTo put LANGUAGE
 * first.
 */
package com.renrolix.ooba.driver.ui.screens

internal enum class ObPhase { LANGUAGE, TOUR }
