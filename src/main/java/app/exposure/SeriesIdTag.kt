package app.exposure

/**
 * The tag a series cover view carries: the series id its exposure is reported under. version
 * counts the view's visibility sessions (bumped on detach), enabled turns reporting off for the
 * view; completed, requestCount and requestToken follow the cover load of the view, so a result
 * is applied only for the latest request.
 */
class SeriesIdTag(val id: Long) {
    var enabled = true
    var version = 0
    var completed = false
    var requestCount = 0
    var requestToken: Any? = null
}
