package g4

/**
 * One tab of a tab bar: its title, its type (the home page's sub-tabs) and whether it is the
 * selected one. Tabs of the bottom bar also carry the route they open and their icons: normal,
 * selected, and the one shown over dark pages.
 */
class TabItem(val title: String, val type: Int, var selected: Boolean) {
    var normalIcon: Int = 0
    var route: String = ""
    var selectedIcon: Int = 0
    var darkIcon: Int = 0

    constructor(
        title: String,
        normalIcon: Int,
        route: String,
        selectedIcon: Int,
        darkIcon: Int,
        selected: Boolean,
    ) : this(title, 0, selected) {
        this.normalIcon = normalIcon
        this.route = route
        this.selectedIcon = selectedIcon
        this.darkIcon = darkIcon
    }
}
