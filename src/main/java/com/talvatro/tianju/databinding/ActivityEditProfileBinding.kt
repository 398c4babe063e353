/*
 * Builds the edit-profile binding in two steps. inflate creates the layout and hands it to bind.
 * bind looks up every view by id under the root and wraps each of the four row views in
 * ProfileFieldBinding. A missing id stops the whole binding with an exception. The alias getters
 * return the same row objects, so a change made through any name reaches the one row.
 */
package com.talvatro.tianju.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the edit-profile screen (layout activity_edit_profile): the top background and the
 * toolbar the insets listener sizes, back button, the avatar in its container, the user id, and the nickname, gender, signature and birthday rows. The profile
 * handlers read the rows under other names, kept below.
 */
class ActivityEditProfileBinding(
    private val rootView: ConstraintLayout,
    val ivTopBg: ImageView,
    val toolbar: Toolbar,
    val backButton: ImageView,
    val avatarContainer: FrameLayout,
    val ivAvatar: ImageView,
    val tvUserId: TextView,
    val rowNickname: ProfileFieldBinding,
    val rowGender: ProfileFieldBinding,
    val rowSignature: ProfileFieldBinding,
    val rowBirthday: ProfileFieldBinding,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /**
     * Reading any of the three nickname names returns the object that bind stored in rowNickname,
     * and no lookup runs again.
     */
    val nicknameItem: ProfileFieldBinding get() = rowNickname
    val nicknameRow: ProfileFieldBinding get() = rowNickname
    val nicknameField: ProfileFieldBinding get() = rowNickname
    val genderItem: ProfileFieldBinding get() = rowGender
    val signatureItem: ProfileFieldBinding get() = rowSignature
    val signatureRow: ProfileFieldBinding get() = rowSignature
    val signatureField: ProfileFieldBinding get() = rowSignature
    val birthdayItem: ProfileFieldBinding get() = rowBirthday

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityEditProfileBinding {
            // Inflates without attaching so that the next line alone decides attachment. Passing
            // parent still lets the layout root take its layout params from it.
            val view = inflater.inflate(R.layout.activity_edit_profile, parent, false)
            // When attachToParent is true but parent is null, nothing is added and the view stays
            // detached.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityEditProfileBinding {
            // A view missing from the layout becomes a NullPointerException naming the resource,
            // so a layout lacking any of these ids fails here, not at first use.
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root must be a ConstraintLayout or the cast throws ClassCastException. Each row
            // view goes through ProfileFieldBinding.bind, which needs value_text and indicator
            // inside it.
            return ActivityEditProfileBinding(
                view as ConstraintLayout,
                find(R.id.iv_top_bg),
                find(R.id.toolbar),
                find(R.id.back_button),
                find(R.id.avatar_container),
                find(R.id.iv_avatar),
                find(R.id.tv_user_id),
                ProfileFieldBinding.bind(find(R.id.row_nickname)),
                ProfileFieldBinding.bind(find(R.id.row_gender)),
                ProfileFieldBinding.bind(find(R.id.row_signature)),
                ProfileFieldBinding.bind(find(R.id.row_birthday)),
            )
        }
    }
}
