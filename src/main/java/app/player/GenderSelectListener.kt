/*
 * Handles gender picks on the creator-application or profile-edit screen, chosen by mode. The
 * constructor fields are untyped and cast at each use, so activity and genders must match the role
 * the instance is used for. On the profile screen a pick updates local state first and then sends a
 * profile update through the activity's view model. The player's insets listener of another version
 * stands in GenderSelectListener.2.kt, kept out of the build.
 */
package app.player

import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.EditProfileActivity

class GenderSelectListener(
    val activity: BaseActivity,
    val genders: Any,
    val mode: Int
) {

    fun onGenderSelected(position: Int) {
        when (mode) {
            MODE_CREATOR_APPLY -> {
                val creatorActivity = activity as CreatorApplyActivity
                @Suppress("UNCHECKED_CAST")
                val labels = genders as List<String>
                creatorActivity.genderIndex = position
                val vb = creatorActivity.binding
                // getOrElse falls back to the third label for an out-of-range position, so labels
                // must hold at least three entries.
                vb.genderValue.text = labels.getOrElse(position) { labels[2] }
                creatorActivity.onFormChanged()
            }
            else -> {
                val profileActivity = activity as EditProfileActivity
                @Suppress("UNCHECKED_CAST")
                val labels = genders as List<String>
                val info = profileActivity.userInfo ?: return
                val gender = when (position) {
                    0 -> 1
                    1 -> 2
                    else -> 0
                }
                val genderStr = labels.getOrElse(position) { labels[2] }
                // Returning when the mapped code already matches avoids rewriting the label and
                // sending an unchanged profile update.
                if (info.gender == gender) {
                    return
                }
                val vb = profileActivity.binding
                vb.genderItem.valueText.text = genderStr
                // userInfo is replaced with a copy holding both the code and the label, so the
                // next pick compares against the new gender.
                profileActivity.userInfo = info.copy(gender = gender, genderStr = genderStr)
                profileActivity.profileViewModel.updateProfile(UpdateProfileParam(gender = gender))
            }
        }
    }

    companion object {
        private const val MODE_CREATOR_APPLY = 1
    }
}
