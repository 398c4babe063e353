/*
 * Records that the popup with this id was shown; the result is returned untyped.
 */
package app.viewmodel

import app.api.ApiClient

class PopupShownRequest(private val popupId: Long) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().recordPopupShow(popupId)
}
