package databinding

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.coorchice.library.SuperTextView

/**
 * Views of the register screen (layout activity_register), in the order the screen passes them:
 * country code button, language button with the get-code button, the register button and the
 * account-mode switch, the account row, the four inputs with the two password eyes, back button,
 * header image, agreement check, country, login link, message, language and agreement texts.
 * The screen and its click handler read some of them under second names, kept below.
 */
class ActivityRegisterBinding(
    private val rootView: ConstraintLayout,
    val btnPhoneCountryCode: TextView,
    val btnLanguage: LinearLayout,
    val getCodeButton: TextView,
    val btnRegister: SuperTextView,
    val btnSwitchAccountMode: TextView,
    val accountRow: ConstraintLayout,
    val clRoot: ConstraintLayout,
    val etPhone: EditText,
    val etVerificationCode: EditText,
    val etPassword: EditText,
    val etConfirmPassword: EditText,
    val ivPasswordEye: ImageView,
    val ivConfirmPasswordEye: ImageView,
    val ivBack: ImageView,
    val ivContent: ImageView,
    val ivAgreementCheck: ImageView,
    val tvCountry: TextView,
    val loginLink: TextView,
    val messageView: TextView,
    val tvLanguage: TextView,
    val tvTips: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    val submitButton: SuperTextView get() = btnRegister
    val accountInput: EditText get() = etPhone
    val passwordInput: EditText get() = etPassword
    val confirmPasswordInput: EditText get() = etConfirmPassword
    val togglePasswordIcon: ImageView get() = ivPasswordEye
    val toggleConfirmPasswordIcon: ImageView get() = ivConfirmPasswordEye
}
