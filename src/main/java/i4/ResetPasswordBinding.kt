package i4

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the register locale dialog (layout dialog_register_locale): the country and language
 * rows with their labels, the check row with its icon, and the confirm button.
 */
class ResetPasswordBinding private constructor(
    private val rootView: LinearLayout,
    val checkIcon: ImageView,
    val checkRow: LinearLayout,
    val confirmBtn: TextView,
    val countryRow: LinearLayout,
    val countryText: TextView,
    val languageRow: LinearLayout,
    val languageText: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /** Binds an inflated dialog_register_locale; a missing view fails with its id name. */
        @JvmStatic
        fun bind(root: View): ResetPasswordBinding {
            fun <T : View> find(id: Int): T = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return ResetPasswordBinding(
                root as LinearLayout,
                find(R.id.checkIcon),
                find(R.id.checkRow),
                find(R.id.confirmBtn),
                find(R.id.countryRow),
                find(R.id.countryText),
                find(R.id.languageRow),
                find(R.id.languageText),
            )
        }
    }
}
