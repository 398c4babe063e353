/*
 * Holds a gift row's root LinearLayout together with its icon, name and points views, so binding
 * code can reach them directly.
 */
package app.ui.callback

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class GiftViewHolder(
    view: LinearLayout,
    val icon: ImageView,
    val name: TextView,
    val points: TextView
) : RecyclerView.ViewHolder(view)
