package analytics

/**
 * A page event the base activity reports: its properties go to the analytics SDK as one event.
 */
interface PageEvent {
    fun toProperties(): Map<String, Any?>
}

/**
 * Entering a page: its name (the activity's simple class name), its title, the extra parameters
 * the page adds and the time spent so far (0 on enter).
 */
class PageEnterEvent(
    val pageName: String,
    val title: String?,
    val extraParams: Map<String, Any>,
    val duration: Long,
) : PageEvent {
    override fun toProperties(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
        put("page_name", pageName)
        put("page_title", title)
        putAll(extraParams)
    }
}

/**
 * Leaving a page: its name, the extra parameters, its title and the time spent on it in
 * milliseconds.
 */
class PageLeaveEvent(
    val pageName: String,
    val extraParams: Map<String, Any>,
    val title: String?,
    val duration: Long,
) : PageEvent {
    override fun toProperties(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
        put("page_name", pageName)
        put("page_title", title)
        put("event_duration", duration)
        putAll(extraParams)
    }
}
