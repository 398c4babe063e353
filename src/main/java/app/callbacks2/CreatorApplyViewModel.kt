package app.callbacks2

import androidx.lifecycle.MutableLiveData
import app.api.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CreatorApplicationBean
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.CreatorStatisticItemBean
import com.talvatro.tianju.network.bean.RevenueDataBean
import java.util.HashMap

/**
 * The creator screens' view model: the state of the user's creator application, the revenue
 * summary, the revenue records and the data scopes, on top of the creator requests of
 * AccountViewModel (the application form posts through ViewModelCallback).
 */
class CreatorApplyViewModel : AccountViewModel() {
    /** The application's status: "pending", "approved" or "rejected"; null when there is none. */
    val statusLiveData = MutableLiveData<String?>()

    /** Why the application was rejected, from the last status load. */
    var rejectReason: String? = null

    /** One page of the creator's revenue records. */
    val revenueLiveData = MutableLiveData<BasePageResponse<*>?>()

    /** The data scopes a creator can view statistics for. */
    val dataLiveData = MutableLiveData<List<CreatorDataScopeBean>>()

    val summaryLiveData: MutableLiveData<RevenueDataBean> get() = revenueData
    val recordLiveData: MutableLiveData<BasePageResponse<*>?> get() = revenueLiveData

    /** The user's creator application (its audit status and reject reason), from refresh. */
    val creatorInfo: MutableLiveData<CreatorApplicationBean?> get() = applicationResult

    /** Loads the status of the user's creator application (audit status 0 pending, 1 approved, 2 rejected). */
    override fun refresh() {
        launchRequest(
            requestBlock = { ApiClient.service().getMyCreatorApplication() },
            successBlock = { bean: CreatorApplicationBean? ->
                applicationResult.value = bean
                rejectReason = bean?.remark
                statusLiveData.value = when (bean?.auditStatus) {
                    null -> null
                    1 -> "approved"
                    2 -> "rejected"
                    else -> "pending"
                }
            },
            errorBlock = { errorMessage.value = it },
        )
    }

    fun fetchCreatorInfo() = refresh()

    fun reload() = refresh()

    /** Loads the revenue summary. */
    fun getCreatorSummary() = loadRevenue()

    /** Loads one page of revenue records; params carry the page, the period and the change type. */
    fun getCreatorRevenueList(params: HashMap<String, String>) {
        launchRequest(
            requestBlock = { ApiClient.service().getCreatorFlow(params) },
            successBlock = { page -> revenueLiveData.value = page },
            errorBlock = { errorMessage.value = it },
        )
    }

    fun getCreatorDataScopes() {
        launchRequest(
            requestBlock = { ApiClient.service().getCreatorDataScopes() },
            successBlock = { list -> dataLiveData.value = list },
            errorBlock = { errorMessage.value = it },
        )
    }

    /** The statistics of one series between two dates, for the series data page. */
    val seriesScopeData = MutableLiveData<List<CreatorStatisticItemBean>>()

    fun getSeriesDataScopeByDate(startTime: String, endTime: String, seriesId: String) {
        launchRequest(
            requestBlock = { ApiClient.service().getCreatorStatistics(startTime, endTime, seriesId) },
            successBlock = { list -> seriesScopeData.value = list },
            errorBlock = { errorMessage.value = it },
        )
    }
}
