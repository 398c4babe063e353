package adapter

import android.view.View

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Forwards a long press to the binder along with the data position, adjusted for the header.
 */
class LongClickListener(val holder: BaseViewHolder, val owner: ItemAdapter, val holder2: BaseItemProvider<Any>) :
    View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val adapter = owner
        val provider = holder2
        val bindingAdapterPosition = holder.bindingAdapterPosition
        if (bindingAdapterPosition == -1) {
            return false
        }
        val itemPosition = bindingAdapterPosition - if (adapter.hasHeaderLayout()) 1 else 0
        // Returns the provider's result, so the long press is reported as consumed when it handles it.
        return provider.onChildLongClick(holder, view, adapter.data[itemPosition], itemPosition)
    }
}
