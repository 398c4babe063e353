package app.ui.callbacks

import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import app.callbacks2.FeedbackResultHandler
import app.callbacks2.MessageHandler
import app.callbacks2.RequestScope
import app.callbacks2.StringQueryCall
import request.RequestHelper as RequestLauncher
import app.cover.AppUtils
import app.series.ui.FeedbackConversationAdapter

/**
 * The returned value depends on mode: an adapter, the feedback id string, or Unit after a request
 * starts.
 */
class FeedbackDetailProvider(private val activity: FeedbackDetailActivity, private val mode: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                val userId = AppUtils.readString("useId").trim()
                val imageViewer = FeedbackImageClickAdapter(activity)
                FeedbackConversationAdapter(
                    userId,
                    imageViewer,
                )
            }

            // Null when the intent has no "feedback_id" extra.
            1 -> activity.intent.getStringExtra("feedback_id")
            else -> {
                val viewModel = activity.viewModel
                // A null id is sent as an empty string.
                val feedbackId = activity.feedbackId.value ?: ""
                // Loads the feedback conversation for the given id
                RequestLauncher.launch(
                    viewModel,
                    StringQueryCall(feedbackId),
                    FeedbackResultHandler(viewModel, 0),
                    MessageHandler.DEFAULT,
                    RequestScope.Global,
                )
                // Mode 2 returns Unit, so callers get no value from it.
                Unit
            }
        }
    }
}
