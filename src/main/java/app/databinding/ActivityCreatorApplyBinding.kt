/*
 * Builds the binding of the creator application form from its layout: inflate inflates
 * activity_creator_apply, looks up each view by id and passes them to the constructor in parameter
 * order. The inflated root becomes contentLayout, which getRoot returns, so the caller shows that
 * view and reaches the form's fields through the named properties. Because inflate gives no
 * parent, the tree comes back detached and the caller attaches it.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the creator application form (layout activity_creator_apply): the header image, the
 * toolbar, the first step (nickname, mobile, email, gender, real name, ID number), the second
 * step (the proof-link rows and the social accounts) and the bottom row of back and next.
 */
class ActivityCreatorApplyBinding(
    val contentLayout: ConstraintLayout,
    val topBg: View,
    val ivTop: ImageView,
    val toolbar: Toolbar,
    val stepBasic: View,
    val etNickname: EditText,
    val etMobile: EditText,
    val etEmail: EditText,
    val genderRow: View,
    val tvGender: TextView,
    val etRealName: EditText,
    val etIdNumber: EditText,
    val stepLinks: View,
    val itemContainer: LinearLayout,
    val btnAddLink: View,
    val etFacebook: EditText,
    val etInstagram: EditText,
    val etTelegram: EditText,
    val etYoutube: EditText,
    val bottomActions: LinearLayout,
    val btnPrev: TextView,
    val btnNext: TextView,
) : ViewBinding {

    /** The gender label, under the name the gender picker's listener uses. */
    val genderValue: TextView get() = tvGender

    /**
     * contentLayout is the inflated layout root itself, not a child of it, so this is the whole
     * form.
     */
    override fun getRoot(): ConstraintLayout = contentLayout

    companion object {
        /**
         * The null parent with attachToRoot false returns the root unattached. The cast to
         * ConstraintLayout fails with ClassCastException if the layout's root is of another class.
         */
        fun inflate(inflater: LayoutInflater): ActivityCreatorApplyBinding {
            val root = inflater.inflate(R.layout.activity_creator_apply, null, false) as ConstraintLayout
            // The arguments are positional: each lookup must sit at the same place as its
            // parameter, or a view lands on the wrong property or fails the type check.
            return ActivityCreatorApplyBinding(
                root,
                root.findViewById(R.id.top_bg),
                root.findViewById(R.id.iv_top),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.step_basic),
                root.findViewById(R.id.et_nickname),
                root.findViewById(R.id.et_mobile),
                root.findViewById(R.id.et_email),
                root.findViewById(R.id.gender_row),
                root.findViewById(R.id.tv_gender),
                root.findViewById(R.id.et_real_name),
                root.findViewById(R.id.et_id_number),
                root.findViewById(R.id.step_links),
                root.findViewById(R.id.item_container),
                root.findViewById(R.id.btn_add_link),
                root.findViewById(R.id.et_facebook),
                root.findViewById(R.id.et_instagram),
                root.findViewById(R.id.et_telegram),
                root.findViewById(R.id.et_youtube),
                root.findViewById(R.id.bottom_actions),
                root.findViewById(R.id.btn_prev),
                root.findViewById(R.id.btn_next),
            )
        }
    }
}
