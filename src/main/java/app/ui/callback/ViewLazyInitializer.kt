/*
 * Zero-argument function returning a DramaTimerDialog view by kind: 0 gives an ImageView and any
 * other kind a RecyclerView, looked up by the same ids the quality dialog uses.
 */
package app.ui.callback

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.popup.DramaTimerDialog
import kotlin.jvm.internal.Lambda

class ViewLazyInitializer(private val kind: Int, private val owner: DramaTimerDialog) :
    Lambda<Any?>(0), Function0<Any?> {
    override final fun invoke(): Any? {
        return when (this.kind) {
            0 -> owner.findViewById<ImageView>(2131296764)
            else -> owner.findViewById<RecyclerView>(2131297285)
        }
    }
}
