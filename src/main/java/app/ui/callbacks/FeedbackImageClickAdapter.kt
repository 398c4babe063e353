package app.ui.callbacks

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity

class FeedbackImageClickAdapter(
    private val receiver: FeedbackDetailActivity,
) : (RecyclerView, View, List<*>, Int) -> Unit {
    override fun invoke(p1: RecyclerView, p2: View, p3: List<*>, p4: Int) {
        // The arguments are forwarded in the same order. The grid's rows are image urls; a source
        // view that is not an image (the list itself, before the row is laid out) opens the viewer
        // without a source view.
        receiver.showImageViewer(p1, p2 as? ImageView, p3.map { it as String }, p4)
    }
}
