/*
 * Holds one photo row, looking up its iv_photo image once when created.
 */
package app.series.ui

import android.view.View
import android.widget.ImageView
import com.talvatro.tianju.R

class ImageViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    val coverView: ImageView = view.findViewById(R.id.iv_photo)
}
