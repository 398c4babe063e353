/*
 * One-argument callback for a VideoMoreDialog: kind 0 ignores its argument and asks the dialog's
 * series request model for the collect status of owner.seriesId, while other kinds take that
 * status as a Boolean and update the collect icon.
 */
package app.ui.callback

import com.talvatro.tianju.ui.popup.VideoMoreDialog
import kotlin.Unit
import kotlin.jvm.internal.Lambda

class VideoMoreCallback(private val kind: Int, private val owner: VideoMoreDialog) :
    Lambda<Any?>(1), Function1<Any?, Any?> {
    override final fun invoke(obj: Any?): Any? {
        when (this.kind) {
            0 -> {
                VideoMoreDialog.getDialogSeriesRequestModel(owner)
                    .queryCollectStatus(owner.seriesId)
                return Unit
            }

            else -> {
                val collected = obj as Boolean?
                VideoMoreDialog.getDialogIvCollect(this.owner)
                    .setImageResource(if (collected!!) 2131689781 else 2131689780)
                return Unit
            }
        }
    }
}
