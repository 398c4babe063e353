/*
 * Zero-argument function that looks up one view of a VideoMoreDialog by resource id, picks the
 * view by kind, and returns it untyped as Any?.
 */
package app.ui.callback

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.ui.popup.VideoMoreDialog
import kotlin.jvm.internal.Lambda

class VideoMoreViewFinder(private val kind: Int, private val owner: VideoMoreDialog) :
    Lambda<Any?>(0), Function0<Any?> {
    override final fun invoke(): Any? {
        // Kinds 0 to 7 each have their own id, and any other kind returns the last TextView;
        // findViewById gives null if the id is not in the dialog's view tree.
        return when (this.kind) {
            0 -> owner.findViewById<ImageView>(2131296773)
            1 -> owner.findViewById<ConstraintLayout>(2131296927)
            2 -> owner.findViewById<ConstraintLayout>(2131296929)
            3 -> owner.findViewById<ConstraintLayout>(2131296937)
            4 -> owner.findViewById<ConstraintLayout>(2131296945)
            5 -> owner.findViewById<ConstraintLayout>(2131296952)
            6 -> owner.findViewById<ConstraintLayout>(2131296959)
            7 -> owner.findViewById<TextView>(2131297769)
            else -> owner.findViewById<TextView>(2131297819)
        }
    }
}
