package g4

/**
 * One tab of a tab bar: its title, its type (the home page's sub-tabs) and whether it is the
 * selected one. Tabs of the bottom bar also carry the route they open and their icons: normal,
 * selected, and the one shown over dark pages.
 */
class TabItem(val title: String, val type: Int, var selected: Boolean) {
    var normalIconRes: Int = 0
    var route: String = ""
    var selectedIconRes: Int = 0
    var darkIconRes: Int = 0

    constructor(
        title: String,
        normalIconRes: Int,
        route: String,
        selectedIconRes: Int,
        darkIconRes: Int,
        selected: Boolean,
    ) : this(title, 0, selected) {
        this.normalIconRes = normalIconRes
        this.route = route
        this.selectedIconRes = selectedIconRes
        this.darkIconRes = darkIconRes
    }
}
