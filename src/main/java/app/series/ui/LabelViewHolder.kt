/*
 * A ViewHolder whose whole item view is one TextView, exposed as label.
 */
package app.series.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class LabelViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)
