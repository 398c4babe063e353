/*
 * Handles two FeedbackDetailActivity results chosen by mode: mode 0 receives the feedback type
 * list, and any other mode receives the feedback detail. Each path ends in bindFeedback, so the
 * detail is bound again whichever of the two results arrives last.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity

class FeedbackDetailCallback(
    private val activity: FeedbackDetailActivity,
    private val mode: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val types = value as List<FeedbackTypeBean>
                val typeMap = LinkedHashMap<Any?, Any?>(types.size.coerceAtLeast(16))
                for (type in types) typeMap[type.dictValue] = type.dictLabel
                // 类型列表到达后重新绑定已加载的详情
                val detail = activity.feedbackDetail
                // If the types arrive before the detail, nothing is bound here and the detail
                // branch binds later.
                if (detail != null) {
                    FeedbackDetailActivity.bindFeedback(activity, detail)
                }
            }
            else -> {
                val detail = value as FeedbackDetailBean?
                activity.feedbackDetail = detail
                // The detail is stored before binding so that a later type-list arrival can rebind
                // it.
                FeedbackDetailActivity.bindFeedback(activity, detail!!)
            }
        }
    }
}
