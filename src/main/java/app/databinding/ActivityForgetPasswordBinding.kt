package app.databinding

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.coorchice.library.SuperTextView

/**
 * Views of the forgotten-password screen (layout activity_forget_password): account row with the
 * country code, code field with its send button, the two new-password fields with their
 * visibility toggles, back button, logo and texts.
 */
class ActivityForgetPasswordBinding(
    private val rootView: ConstraintLayout,
    val btnPhoneCountryCode: TextView,
    val btnSendCode: TextView,
    val btnSubmit: SuperTextView,
    val phoneRow: ConstraintLayout,
    val clRoot: ConstraintLayout,
    val etConfirmPassword: EditText,
    val etNewPassword: EditText,
    val etPhone: EditText,
    val etVerificationCode: EditText,
    val ivBack: ImageView,
    val ivLogo: ImageView,
    val ivConfirmToggle: ImageView,
    val ivNewPasswordToggle: ImageView,
    val tvHint: TextView,
    val tvPhoneLabel: TextView,
    val tvSwitchEmail: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /** The back arrow. */
    val btnBack: ImageView get() = ivBack

    /** The hint text under the code row, which also asks for a code when tapped. */
    val btnAction: TextView get() = tvHint

    val ivTogglePassword: ImageView get() = ivNewPasswordToggle

    val ivToggleConfirmPassword: ImageView get() = ivConfirmToggle
}
