package app.model

/**
 * One option of a simple choice list: the text shown, the value it stands for (e.g. "10 min"
 * and "10") and whether it is the chosen one.
 */
data class StatusItemSimple(
    val label: String,
    val value: String,
    var selected: Boolean = false
)
