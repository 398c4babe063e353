package app.ui.callbacks

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity

class FeedbackImageClickAdapter(
    private val receiver: FeedbackDetailActivity,
) : (RecyclerView, ImageView, List<Any?>, Int) -> Unit {
    override fun invoke(p1: RecyclerView, p2: ImageView, p3: List<Any?>, p4: Int) {
        // All four arguments are forwarded unchanged and in the same order.
        receiver.showImageViewer(p1, p2, p3, p4)
    }
}
