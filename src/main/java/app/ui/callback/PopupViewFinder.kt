/*
 * Looks up one view of the coin recharge QR pay dialog per index, each time it is invoked. Indexes
 * 0 to 8 each map to a fixed resource ID, and any other index falls through to the last TextView.
 * The declared result is Any?, so a caller has to cast it to the expected view type.
 */
package app.ui.callback

import android.widget.ImageView
import android.widget.TextView
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog

internal class PopupViewFinder(private val dialog: CoinRechargeQrPayDialog, private val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> dialog.findViewById<TextView>(2131296391)
            1 -> dialog.findViewById<TextView>(2131296396)
            2 -> dialog.findViewById<ImageView>(2131296784)
            3 -> dialog.findViewById<ImageView>(2131296827)
            4 -> dialog.findViewById<ImageView>(2131296840)
            5 -> dialog.findViewById<TextView>(2131297616)
            6 -> dialog.findViewById<TextView>(2131297761)
            7 -> dialog.findViewById<TextView>(2131297763)
            8 -> dialog.findViewById<TextView>(2131297791)
            else -> dialog.findViewById<TextView>(2131297865)
        }
    }
}
