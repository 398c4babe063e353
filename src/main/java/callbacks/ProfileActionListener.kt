package callbacks

import android.view.View
import app.ui.callbacks.EditProfileFieldUpdater
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.talvatro.tianju.ui.popup.EditProfileNickNamePopup
import com.talvatro.tianju.ui.popup.EditProfileSignaturePopup

/**
 * The edit-profile rows: 6 nickname and 8 signature open their edit sheets (once the profile has
 * loaded) and save through EditProfileFieldUpdater, 7 opens the gender picker, any other kind the
 * birthday picker.
 */
class ProfileActionListener(private val activity: EditProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val info = activity.userInfo
        when (kind) {
            6 -> if (info != null) {
                EditProfileNickNamePopup(activity, info.nickname.orEmpty()) { nickname ->
                    EditProfileFieldUpdater(activity, info, 0)(UpdateProfileParam(nickname = nickname))
                }.show()
            }
            7 -> activity.genderDialog?.h()
            8 -> if (info != null) {
                EditProfileSignaturePopup(activity, info.signature.orEmpty()) { signature ->
                    EditProfileFieldUpdater(activity, info, 1)(UpdateProfileParam(signature = signature))
                }.show()
            }
            else -> activity.showBirthdayPicker()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
