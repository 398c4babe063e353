package app.ui2

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * One binding class for two screens, told apart by [variant], which the screen passes last:
 *  - 3, the coin recharge web page: progress bar, toolbar, title and web view;
 *  - 5, the reset-password screen: submit button, confirm and new password fields, toolbar.
 * The four views after the root are kept as given; each screen reads them under its own names.
 */
class ActivityBinding(
    private val rootView: ConstraintLayout,
    @JvmField val b: View,
    @JvmField val c: View,
    @JvmField val d: View,
    @JvmField val e: View,
    @JvmField val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    val rootLayout: ConstraintLayout get() = rootView

    /** The toolbar: third view on the web page, fifth on the reset-password screen. */
    val toolbar: Toolbar get() = (if (variant == 3) c else e) as Toolbar

    // Coin recharge web page (variant 3).
    val progressBar: ProgressBar get() = b as ProgressBar
    val titleView: TextView get() = d as TextView
    val webView: WebView get() = e as WebView

    // Reset-password screen (variant 5).
    val btnSubmit: TextView get() = b as TextView
    val etConfirmPassword: EditText get() = c as EditText
    val etNewPassword: EditText get() = d as EditText
}
