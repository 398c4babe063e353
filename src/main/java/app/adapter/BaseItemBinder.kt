/*
 * Base for item binders that a multi-type adapter drives: subclasses give the view type, the
 * layout id and how to fill a holder for an item.
 */
package app.adapter

import android.content.Context
import adapter.AdapterHost
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

abstract class BaseItemBinder {
    /**
     * Held weakly, so getAdapter returns null once the host adapter is collected or if it was
     * never set.
     */
    var adapterRef: WeakReference<AdapterHost>? = null
    lateinit var context: Context
    val headerItems: Lazy<MutableList<Any>> = lazy(LazyThreadSafetyMode.NONE, ListFactory.listFactory)
    val footerItems: Lazy<MutableList<Any>> = lazy(LazyThreadSafetyMode.NONE, ListFactory.secondListFactory)

    abstract fun getViewType(): Int

    abstract fun getLayoutId(): Int

    abstract fun convert(helper: BaseViewHolder, item: Any?)

    fun getAdapter(): AdapterHost? {
        return adapterRef?.get()
    }
}
