/*
 * Publishes a page response, tagged with its query date and page number, to the owner's follow
 * live data; null responses are dropped.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.BasePageResponse

class PageResponseCallback(
    val owner: ContentViewModel,
    val queryDate: String,
    val pageNum: Int
) : (BasePageResponse<*>?) -> Unit {
    override fun invoke(response: BasePageResponse<*>?) {
        response?.let {
            owner.followLiveData.value = WeekUpdateSeriesPageResult(queryDate, pageNum, it)
        }
    }
}
