package app.home

/**
 * A tab host whose pages ask it for the content type they load ("manju" and the like) and for
 * whether their own tab is the selected one, so a page loads only while it is shown.
 */
interface ContentTypeHolder {
    var contentType: String

    fun isTabSelected(position: Int): Boolean
}
