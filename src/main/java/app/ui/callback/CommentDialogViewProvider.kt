/*
 * Supplies a CommentDialog's list adapter and views by kind: kind 0 builds a CommentAdapter2 for
 * the dialog's activity, kinds 1 to 4 look up an EditText, ImageView, RecyclerView and
 * SuperTextView, and other kinds a TextView, each by resource id.
 */
package app.ui.callback

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.series.ui.CommentAdapter2
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.ui.popup.CommentDialog

internal class CommentDialogViewProvider(
    private val dialog: CommentDialog,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // Each call for kind 0 builds a new adapter instance rather than returning an existing
        // one.
        0 -> CommentAdapter2(dialog.activity)
        1 -> dialog.findViewById<EditText>(2131296605)
        2 -> dialog.findViewById<ImageView>(2131296764)
        3 -> dialog.findViewById<RecyclerView>(2131297285)
        4 -> dialog.findViewById<SuperTextView>(2131297801)
        else -> dialog.findViewById<TextView>(2131297865)
    }
}
