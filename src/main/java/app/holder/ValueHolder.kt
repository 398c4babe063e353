/*
 * One holder serves several callback and adapter interfaces; `kind` picks what `value` holds, and
 * each method casts `value` to its kind's type. This version's files build kind 2 (a plain value,
 * the registration locale), kind 3 (the player state's listener over a feed card holder), kind 21
 * (the rank screen's mine-row binding over its LinearLayout) and kind 24 (a picker wheel's list of
 * items). The other kinds (a LoadSir singleton, Play services binders, content-info builders, the
 * image readers, lunar date wheels, the options picker, pickers' results, keyboard popups and an
 * episode list of another version) stand in ValueHolder.2.kt with the whole original, kept out of
 * the build.
 */
package app.holder

import app.episode.EpisodeListener
import app.player.ui.FunctionListHolder

import android.view.View
import android.widget.LinearLayout

import androidx.viewbinding.ViewBinding

import com.aliyun.player.bean.InfoBean
import com.contrarywind.adapter.WheelAdapter

class ValueHolder : EpisodeListener, WheelAdapter<Any?>, ViewBinding {

    @JvmField
    val kind: Int

    @JvmField
    var value: Any? = null

    /** A value waiting to replace value; while it is set, value is left as it is. */
    @JvmField
    var pendingValue: Any? = null

    /**
     * Leaves value null, and the caller must assign it.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    override fun notifyInfo(holder: Int, info: InfoBean?) {
        (value as FunctionListHolder).apply {
            shareListener?.onPlayerInfo(FunctionListHolder.getSafeAdapterPosition(this), info)
        }
    }

    override fun getRoot(): View {
        return (value as LinearLayout)
    }

    /**
     * The holder argument is ignored. The card's floating label is brought up to date.
     */
    override fun notifyPageChanged(holder: Int) {
        (value as FunctionListHolder).updateVisibility()
    }

    override fun notifyProgress(holder: Int, duration: Long) {
        (value as FunctionListHolder).apply {
            // The view's progress is refreshed before the listener hears about it.
            this.updateVisibility()
            this.shareListener?.onPlayProgressChanged(FunctionListHolder.getSafeAdapterPosition(this), duration)
        }
    }

    /** The card's floating label shows the player's state, so it is redrawn. */
    override fun notifyStateChanged(state: Int) {
        (value as FunctionListHolder).updateVisibility()
    }

    override fun notifyFlagChanged(flag: Int, isLast: Boolean) {
        (value as FunctionListHolder).apply {
            this.shareListener?.onVideoPageChanged(FunctionListHolder.getSafeAdapterPosition(this), isLast)
        }
    }

    /**
     * Positions outside the list return an empty string instead of throwing.
     */
    override fun getItem(position: Int): Any? {
        if (position >= 0) {
            val list = value as List<*>
            if (position < list.size) {
                return list[position]
            }
        }
        return ""
    }

    override fun getItemsCount(): Int {
        val list = value as List<*>
        return list.size
    }

    override fun indexOf(item: Any?): Int = (value as List<*>).indexOf(item)
}
