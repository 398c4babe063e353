package paging

import ui.floatbar.FloatBarRequest

/**
 * The paging state of a list whose pages load one request at a time: the request sequence number
 * ([counter], advanced for each new request), the next page to ask for and the request in flight
 * (null when none is).
 */
class LoadingCounter(var counter: Int) {
    var page: Int = 1
    var pending: FloatBarRequest? = null
}
