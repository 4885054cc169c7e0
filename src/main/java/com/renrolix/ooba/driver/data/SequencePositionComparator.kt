/*
 * Sorts assignments by ascending sequencePosition and puts the ones with a null position last.
 */
package com.renrolix.ooba.driver.data

import com.renrolix.ooba.driver.data.api.Assignment
import kotlin.comparisons.compareValues

internal class SequencePositionComparator : Comparator<Assignment> {
    override fun compare(a: Assignment, b: Assignment): Int {
        // Null maps to Int.MAX_VALUE, so positions 2, null, 1 sort as 1, 2, null.
        val aPos = a.sequencePosition ?: Int.MAX_VALUE
        val bPos = b.sequencePosition ?: Int.MAX_VALUE
        return compareValues(aPos, bPos)
    }
}
