/*
 * Records a click on the popup with this id; the result is returned untyped.
 */
package app.viewmodel

import app.api.ApiClient

class PopupLoadRequest(private val popupId: Long) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().recordPopupClick(popupId)
}
