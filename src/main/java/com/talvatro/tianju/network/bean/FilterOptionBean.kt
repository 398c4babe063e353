package com.talvatro.tianju.network.bean

/**
 * One option of a filter group; match marks the chosen one.
 */
data class FilterOptionBean(
    val value: String = "",
    val name: String = "",
    val match: Boolean = false,
) {
    val label: String get() = name

    val selected: Boolean get() = match
}
