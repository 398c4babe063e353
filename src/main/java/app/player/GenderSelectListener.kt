/*
 * Handles gender picks on the creator-application screen, chosen by mode. The constructor fields
 * are untyped and cast at each use, so activity and genders must match the role the instance is
 * used for. The player's insets listener and the profile-edit picks of another version stand in
 * GenderSelectListener.2.kt, kept out of the build.
 */
package app.player

import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.CreatorApplyActivity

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
            else -> throw IllegalArgumentException("GenderSelectListener has no mode $mode")
        }
    }

    companion object {
        private const val MODE_CREATOR_APPLY = 1
    }
}
