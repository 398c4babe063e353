/*
 * Routes one result into FeedbackViewModel's LiveData, with the requestType fixed at construction
 * choosing how the result is read and which LiveData is updated. Codes 0 to 2 deliver fetched data
 * and codes 3 and 5 switch the loading and saving flags on. Code 4 and any other code show the
 * result as a toast and switch the matching flag off. Each update goes through postValue, so the
 * handler can be called from any thread.
 */
package app.callbacks2

import app.cover.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.talvatro.tianju.network.bean.FeedbackTypeBean

class FeedbackResultHandler(
    private val viewModel: FeedbackViewModel,
    private val requestType: Int
) : Function1<Any?, kotlin.Unit> {

    override fun invoke(result: Any?) {
        when (requestType) {
            0 -> {
                // 获取反馈详情
                viewModel.detailLiveData.postValue(result as FeedbackDetailBean?)
            }
            1 -> {
                // 获取反馈类型
                val types = (result as List<*>?)?.mapIndexed { index, item ->
                    val bean = item as FeedbackTypeBean
                    // Rebuilds each type from its label and value, passing true as the third
                    // argument only for index 0, so three types give true, false, false.
                    FeedbackTypeBean(bean.dictLabel,  bean.dictValue, index == 0)
                } ?: emptyList()
                viewModel.typesLiveData.postValue(types)
            }
            2 -> {
                // 获取我的反馈列表
                viewModel.myFeedbackLiveData.postValue(result as BasePageResponse<*>?)
            }
            3 -> {
                //开始请求
                viewModel.loadingLiveData.postValue(true)
            }
            4 -> {
                //提示消息后结束loading
                val msg = result as String
                AppUtils.showToast(msg)
                viewModel.loadingLiveData.postValue(false)
            }
            5 -> {
                //开始提交
                viewModel.savingLiveData.postValue(true)
            }
            else -> {
                //提示消息后结束提交loading
                val msg = result as String
                AppUtils.showToast(msg)
                viewModel.savingLiveData.postValue(false)
            }
        }
    }
}
