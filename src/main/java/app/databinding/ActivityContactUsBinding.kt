package app.databinding

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of the contact screen (layout activity_contact_us): the email and QQ rows, each an item
 * card, the toolbar and its title. ContactUsActivity looks the views up and builds it.
 */
class ActivityContactUsBinding(
    val container: ConstraintLayout,
    val rowEmail: ItemCardBinding,
    val rowQq: ItemCardBinding,
    val toolbar: Toolbar,
    val title: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = container
}
