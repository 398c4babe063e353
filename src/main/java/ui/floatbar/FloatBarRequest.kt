package ui.floatbar

/**
 * One page request of the received-comments screen: its sequence number, the page it asks for and
 * whether it fills the top-level comment list or the reply list. Requests compare by identity, so a
 * result is applied only while its own request is still the pending one.
 */
class FloatBarRequest(val id: Int, val page: Int, val isTopLevel: Boolean)
