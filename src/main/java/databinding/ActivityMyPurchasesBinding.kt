package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.R

/**
 * Views of the "my purchases" screen (layout activity_my_purchases): the back button, the two tab
 * texts and the pager of the two purchase lists.
 */
class ActivityMyPurchasesBinding(
    private val rootView: ConstraintLayout,
    val backButton: ImageView,
    val tabOne: TextView,
    val tabTwo: TextView,
    val pager: ViewPager2,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    val clRoot: ConstraintLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityMyPurchasesBinding {
            val view = inflater.inflate(R.layout.activity_my_purchases, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityMyPurchasesBinding {
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ActivityMyPurchasesBinding(view as ConstraintLayout, find(R.id.back_button), find(R.id.tab_one), find(R.id.tab_two), find(R.id.pager))
        }
    }
}
