package app.popup

import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup

/**
 * Opens the action sheet of a comment (reply, copy, report, delete, pin) over the activity.
 * [onCallback] hears of a comment the sheet changed, [onPinChanged] of a pin or unpin, [onDeleted]
 * of a comment it deleted.
 */
object CommentActionHelper {

    @JvmStatic
    fun show(
        activity: AppCompatActivity,
        comment: CommentListBean,
        creatorUserId: String,
        onCallback: ((CommentListBean) -> Any?)?,
        onPinChanged: (CommentListBean, Boolean) -> Any?,
        onDeleted: ((CommentListBean) -> Unit)? = null,
    ) {
        val popup = CommentActionBottomPopup(
            activity,
            comment,
            creatorUserId,
            onCallback?.let { callback -> { changed: CommentListBean -> callback(changed); Unit } },
            { pinnedComment, pinned -> onPinChanged(pinnedComment, pinned); Unit },
        )
        popup.onDeleted = onDeleted
        XPopup.Builder(activity).asCustom(popup).show()
    }

    @JvmStatic
    fun showActions(
        activity: AppCompatActivity,
        comment: CommentListBean,
        creatorUserId: String,
        onCallback: ((CommentListBean) -> Any?)?,
        onPinChanged: (CommentListBean, Boolean) -> Any?,
    ) = show(activity, comment, creatorUserId, onCallback, onPinChanged)
}
