package app.callbacks2

import app.api.ApiClient

/**
 * Reloads the exclusive page's list: the banners of its data type, "dubo", as
 * ContentViewModel.loadByDataType asks for them.
 */
class ExclusiveListRequest : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getBanners("dubo")
}
