package g4

/**
 * One tab of a tab bar: its title, its icons (normal, selected, and the one drawn over the dark
 * recommend feed), the route it stands for and whether it is the selected tab.
 */
class TabItem(
    val title: String,
    val icon: Int,
    val route: String,
    val selectedIcon: Int,
    val darkIcon: Int,
    var selected: Boolean,
) {
    /** A text-only tab (the home page's sub-tabs), routed by its position. */
    constructor(title: String, position: Int, selected: Boolean) :
        this(title, 0, position.toString(), 0, 0, selected)
}
