/*
 * Suspend function object that passes seriesId to markMessageRead and returns the result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

class SeriesIdLambda(private val seriesId: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().markMessageRead(seriesId)
}
