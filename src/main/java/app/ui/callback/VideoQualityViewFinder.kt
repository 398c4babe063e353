/*
 * Zero-argument function returning a VideoQualityDialog view chosen by kind: 0 gives an ImageView,
 * 1 a RecyclerView, and any other kind a TextView, each found by a fixed resource id.
 */
package app.ui.callback

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.popup.VideoQualityDialog
import kotlin.jvm.internal.Lambda

class VideoQualityViewFinder(private val kind: Int, private val owner: VideoQualityDialog) :
    Lambda<Any?>(0), Function0<Any?> {
    override final fun invoke(): Any? {
        return when (this.kind) {
            0 -> owner.findViewById<ImageView>(2131296764)
            1 -> owner.findViewById<RecyclerView>(2131297285)
            else -> owner.findViewById<TextView>(2131297865)
        }
    }
}
