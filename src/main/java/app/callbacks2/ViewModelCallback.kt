/*
 * Picks a branch by kind, casts the response to that branch's type and passes it to the matching
 * field of viewModel. Kinds 0 and 4 turn a null list into an empty one, while kinds 1, 3 and 5
 * pass null through unchanged. Kind 6 ignores the response and passes true to successFlag. Kind 2,
 * and any kind outside 0 to 6 such as 7, shows the response as a toast; after that, kind 2 passes
 * Unit to saveResult and the others pass false to successFlag.
 */
package app.callbacks2

import app.cover.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.ConfigInfoBean
import com.talvatro.tianju.network.bean.CreatorApplicationBean
import com.talvatro.tianju.network.bean.RevenueDataBean
import com.talvatro.tianju.network.bean.VideoAssetsBean
import com.talvatro.tianju.network.bean.VideoSeriesTagBean

class ViewModelCallback(
    private val viewModel: AccountViewModel,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(response: Any?): Any? {
        return when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = response as List<ConfigInfoBean>? ?: emptyList()
                viewModel.configList.postValue(list)
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val page = response as BasePageResponse<VideoAssetsBean>?
                viewModel.pageResponse.postValue(page)
            }

            2 -> {
                // A null or non-String response throws here, so saveResult receives nothing.
                AppUtils.showToast(response as String)
                viewModel.saveResult.postValue(Unit)
            }

            3 -> {
                viewModel.applicationResult.postValue(response as CreatorApplicationBean?)
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val list = response as List<VideoSeriesTagBean>? ?: emptyList()
                viewModel.tagList.postValue(list)
            }

            5 -> {
                viewModel.revenueData.postValue(response as RevenueDataBean?)
            }

            6 -> {
                viewModel.successFlag.postValue(true)
            }

            else -> {
                AppUtils.showToast(response as String)
                viewModel.successFlag.postValue(false)
            }
        }
    }
}
