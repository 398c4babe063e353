package com.talvatro.tianju.network.bean

/**
 * One option of a filter group; match marks the chosen one.
 */
data class FilterOptionBean(
    val value: String = "",
    val name: String = "",
    var match: Boolean = false,
) {
    val label: String get() = name

    var selected: Boolean
        get() = match
        set(value) { match = value }
}
