package app.databinding

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Views of the play-record screen: the record list, the toolbar, the delete and manage buttons and
 * the drama and manju tabs. PlayRecordActivity looks the views up and builds it.
 */
class ActivityPlayRecordBinding(
    private val rootView: ConstraintLayout,
    val recyclerView: RecyclerView,
    val toolbar: Toolbar,
    val tvDelete: TextView,
    val tabDrama: TextView,
    val tvManage: TextView,
    val tabManju: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
