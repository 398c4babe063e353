/*
 * Runnable that performs a deferred step for one of several popups, with the popup type and the
 * step fixed by kind. Kinds 0 and 3 focus a reply field and open the soft keyboard. Kinds 1 and 2
 * refresh an input's character counter and move its cursor to the end, and the rest fire the
 * popup's own callback. The owner must be the popup class that its kind casts to, or run throws
 * ClassCastException.
 */
package app.ui.callback

import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.EditProfileNickNamePopup
import com.talvatro.tianju.ui.popup.EditProfileSignaturePopup
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.talvatro.tianju.ui.popup.NoticeImagePopup
import com.talvatro.tianju.ui.popup.NoticeTextPopup
import com.talvatro.tianju.ui.popup.RedeemConfirmPopup
import com.talvatro.tianju.ui.popup.RegisterLocaleDialog
import com.talvatro.tianju.ui.popup.SeriesRewardConfirmDialog
import com.lxj.xpopup.core.BasePopupView
import app.keyboard.KeyboardUtils

class ShowKeyboardRunnable(private val owner: BasePopupView, private val kind: Int) : Runnable {
    override final fun run() {
        when (this.kind) {
            0 -> {
                val popup = owner as CommentReplyPopup
                popup.etReply.requestFocus()
                KeyboardUtils.showSoftInput(popup.etReply)
            }

            1 -> {
                val popup = owner as EditProfileNickNamePopup
                val length = popup.etInput.length()
                // For "Tom" the counter reads 3/16 and the cursor lands after the last letter; the
                // 16 is only shown text, and nothing here limits input.
                popup.tvNum.setText("" + length + "/16")
                popup.etInput.setSelection(length)
            }

            2 -> {
                val popup = owner as EditProfileSignaturePopup
                val length = popup.etInput.length()
                popup.tvNum.setText("" + length + "/100")
                popup.etInput.setSelection(length)
            }

            3 -> {
                val popup = owner as FeedbackReplyPopup
                popup.etReply.requestFocus()
                val editableText = popup.etReply.getText()
                // getText can be null here, so the cursor falls back to position 0; otherwise it
                // goes after the last character.
                popup.etReply.setSelection(editableText?.length ?: 0)
                KeyboardUtils.showSoftInput(popup.etReply)
            }

            4 -> {
                val popup = owner as NoticeImagePopup
                popup.onImageClick.invoke()
            }

            5 -> {
                val popup = owner as NoticeTextPopup
                popup.onConfirm.invoke()
            }

            6 -> {
                val popup = owner as RedeemConfirmPopup
                popup.onConfirm.invoke()
            }

            7 -> {
                val dialog = owner as RegisterLocaleDialog
                dialog.onConfirm.invoke()
            }

            else -> {
                val dialog = owner as SeriesRewardConfirmDialog
                dialog.onConfirm.invoke()
            }
        }
    }
}
