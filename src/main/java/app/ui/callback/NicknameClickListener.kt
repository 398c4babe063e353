/*
 * Click handler for an EditProfileNickNamePopup: kind 0 cancels by closing the popup, and any
 * other kind checks the typed nickname and passes a changed one to onSubmit before closing.
 */
package app.ui.callback

import android.view.View
import app.cover.AppUtils
import com.talvatro.tianju.ui.popup.EditProfileNickNamePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NicknameClickListener(private val kind: Int, private val owner: EditProfileNickNamePopup) :
    View.OnClickListener {
    override final fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                owner.dismiss();
            }

            else -> {
                val nickname = owner.etInput.getText()?.toString()?.trim() ?: ""
                if (nickname.isEmpty()) {
                    // An empty or all-whitespace entry only shows a toast and keeps the popup
                    // open.
                    AppUtils.showToast(owner.activity.getString(2131886497))
                } else {
                    val original = owner.nickname
                    val string = original.trim().toString()
                    // Compares against the trimmed current nickname, or an empty string when the
                    // current one is all whitespace; for example, current " Ann " and typed "Ann"
                    // submit nothing but the popup still closes.
                    val currentNickname =
                        if (string.isBlank()) (if (!original.isBlank()) original else "") else string
                    // Only submit when the nickname actually changed
                    if (nickname != currentNickname)
                        owner.onSubmit.invoke(nickname)
                    owner.dismiss()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
