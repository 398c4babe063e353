/*
 * Pairs a RelativeUnit with a count, with equality and hashing over both fields.
 */
package com.talvatro.tianju.ui.helper

import ui.floatbar.RelativeUnit

class RelativeValue(val unit: RelativeUnit, val count: Int) {
    override fun toString() = "Relative(unit=$unit, count=$count)"
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RelativeValue) return false
        val otherRel = other as RelativeValue
        // The unit is compared by reference, not with equals.
        if (unit !== otherRel.unit) return false
        return count == otherRel.count
    }
    /**
     * Combines both fields, so equal values always hash alike.
     */
    override fun hashCode() = 31 * unit.hashCode() + count.hashCode()
}
