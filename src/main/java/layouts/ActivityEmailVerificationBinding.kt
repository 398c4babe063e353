package layouts

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.coorchice.library.SuperTextView

/**
 * Views of the email verification screen (layout activity_email_verification): back and language
 * buttons, the six code inputs, resend and submit, and the title, e-mail and hint texts.
 */
class ActivityEmailVerificationBinding(
    private val rootView: ConstraintLayout,
    val btnBack: LinearLayout,
    val btnChangeEmail: TextView,
    val btnLanguage: LinearLayout,
    val btnResend: TextView,
    val btnSubmit: SuperTextView,
    val etCode1: EditText,
    val etCode2: EditText,
    val etCode3: EditText,
    val etCode4: EditText,
    val etCode5: EditText,
    val etCode6: EditText,
    val rootLayout: ConstraintLayout,
    val tvCodeTip: TextView,
    val tvEmail: TextView,
    val tvHint: TextView,
    val tvLanguage: TextView,
    val tvSubtitle: TextView,
    val tvTitle: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
