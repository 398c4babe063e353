package h4

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Views of the sign-in gift screen, in the order the screen passes them: the content layout, the
 * back icon, background image and help icon, the gift grid and the reward list, the toolbar, and
 * five texts (back, two more, help and one more).
 */
class SignInGiftBinding(
    private val rootView: ConstraintLayout,
    val contentLayout: ConstraintLayout,
    val backIcon: ImageView,
    val backgroundImage: ImageView,
    val helpIcon: ImageView,
    val giftGrid: RecyclerView,
    val rewardList: RecyclerView,
    val toolbar: Toolbar,
    val backText: TextView,
    val textView2: TextView,
    val helpText: TextView,
    val textView4: TextView,
    val textView5: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    // The names the insets listener reaches the header image and content by.
    val ivTop: ImageView get() = backgroundImage
    val contentView: ConstraintLayout get() = contentLayout

    /** The names the sign-in handlers give the balance, streak and next-reward texts and the rule icon. */
    val pointsBalanceText: TextView get() = backText
    val continuousDaysText: TextView get() = textView2
    val nextRewardText: TextView get() = textView4
    val ruleIcon: ImageView get() = helpIcon
}
