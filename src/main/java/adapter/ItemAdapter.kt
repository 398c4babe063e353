package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The app's name for a single-layout BaseQuickAdapter whose rows hold items of any type.
 */
typealias ItemAdapter = BaseQuickAdapter<Any, BaseViewHolder>
