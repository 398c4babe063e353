package app.ui.callback

import android.widget.ImageView
import android.widget.TextView

/** 支付方式标签项持有者 */
data class PayTabItem(val titleView: TextView, val indicator: ImageView)
