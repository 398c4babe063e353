/*
 * Holds the login screen's root and its thirty-two child views, and adds no behaviour of its own.
 * The class does not inflate or find views; whoever builds it passes each view in and decides
 * which one fills each parameter. Reads through the binding return the same instances the caller
 * supplied.
 */
package databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.coorchice.library.SuperTextView

/**
 * Views of the login screen (layout login_layout): account and password inputs, code and
 * password rows, the login, register, language and exit buttons, and the agreement texts.
 */
class LoginLayoutBinding(
    private val rootView: ConstraintLayout,
    val llBack: LinearLayout,
    val tvLoginModeSwitch: TextView,
    val btnForget: TextView,
    val btnGetCode: TextView,
    val btnLanguage: LinearLayout,
    val btnLogin: SuperTextView,
    val btnPhoneCountryCode: TextView,
    val btnSwitchAccountMode: TextView,
    val clLoginActions: ConstraintLayout,
    val clPassword: ConstraintLayout,
    val clPwdInput: ConstraintLayout,
    val etPhone: EditText,
    val etPwd: EditText,
    val etVerificationCode: EditText,
    val googleLoginGroup: ConstraintLayout,
    val ivEmailIcon: ImageView,
    val ivRememberPassword: ImageView,
    val ivToggle: ImageView,
    val llCode: LinearLayout,
    val llRememberPassword: LinearLayout,
    val loginDividerRow: LinearLayout,
    val tvAgreementLinks: TextView,
    val tvAgreementNotice: TextView,
    val tvAccountLabel: TextView,
    val tvSubtitle: TextView,
    val tvTitle: TextView,
    val tvRegisterHint: TextView,
    val tvLanguage: TextView,
    val btnExit: SuperTextView,
    val tvOtherLogin: TextView,
    val btnRegister: SuperTextView,
    val tvFooter: TextView,
) : ViewBinding {

    /**
     * Returns the ConstraintLayout given as rootView. None of the child fields, such as
     * clLoginActions or clPassword, is used as the root.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
