/*
 * RecyclerView adapter whose mode is fixed at construction. Mode 0 lists reward users: position 0
 * is a header for items[0], and later positions are ranking rows. When there is at most one user,
 * a centred placeholder TextView fills position 1 instead. Mode 1 lists LocaleOption entries and
 * marks the one that matches selectedValue. The fields items and selectedValue serve both modes;
 * in mode 0, selectedValue holds the topUser text passed to updateUsers.
 */
package app.series.ui

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.DispatchClickListener
import app.cover.ImageLoader
import app.player.ClickDispatcher
import app.reward.ui.RewardUserRowBinder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardUserBean
import com.talvatro.tianju.ui.view.CircleImageView

class SeriesRewardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 0：打赏用户列表；1：选项列表
    val mode: Int
    /**
     * In mode 0, items is set only by updateUsers. That call must happen before the RecyclerView
     * asks for the item count, because reading an unset lateinit property throws.
     */
    lateinit var items: List<Any>
    /**
     * In mode 1 this is the option value to mark, compared with sameValue. In mode 0 it is the
     * placeholder row's text.
     */
    var selectedValue: String? = null
    var onSelected: ((LocaleOption) -> Unit)? = null
    /** Mode 0: a tapped reward user (the top user or a ranked row) is handed to the screen. */
    var onUserSelected: ((SeriesRewardUserBean) -> Unit)? = null

    constructor() : super() {
        mode = 0
    }

    constructor(
        options: List<LocaleOption>,
        selectedValue: String,
        onSelected: (LocaleOption) -> Unit
    ) : super() {
        mode = 1
        this.items = options
        this.onSelected = onSelected
        // If the given value matches no option, the first option's value is used; with no options
        // it becomes an empty string. For example, options "en" and "zh_CN" with "zh-cn" keep
        // "zh-cn".
        this.selectedValue = when {
            options.any { sameValue(it.value, selectedValue) } -> selectedValue
            options.isNotEmpty() -> options.first().value
            else -> ""
        }
    }

    companion object {
        // 比较时不区分 '-' 与 '_'，也不区分大小写
        @JvmStatic
        fun sameValue(value: String, other: String): Boolean =
            value.replace('-', '_').equals(other.replace('-', '_'), ignoreCase = true)
    }

    // Reward users
    fun updateUsers(topUser: String?, list: List<Any>) {
        // Replacing the whole list and calling notifyDataSetChanged redraws every row, since no
        // per-item diff is computed.
        items = list
        selectedValue = topUser
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = when (mode) {
        // Mode 0 always has at least two rows. Zero or one user gives 2 (header plus placeholder),
        // and four users give 4 (header plus rows for items 1 to 3).
        0 -> (items.size - 1).coerceAtLeast(1) + 1
        else -> items.size
    }

    override fun getItemViewType(position: Int): Int = when (mode) {
        0 -> when {
            position == 0 -> 0
            // With at most one user, the only position after the header is the placeholder, view
            // type 2.
            items.size <= 1 -> 2
            else -> 1
        }
        else -> super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (mode) {
            0 -> {
                val layout = when (viewType) {
                    0 -> R.layout.item_leaderboard_rank1
                    1 -> R.layout.item_ranking
                    else -> 0
                }
                val view = if (layout != 0) {
                    LayoutInflater.from(parent.context).inflate(layout, parent, false)
                } else {
                    TextView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        minimumHeight = RewardUserRowBinder.dpToPx(this, 120)
                        gravity = Gravity.CENTER
                        textSize = 14f
                        setTextColor(Color.parseColor("#86909C"))
                    }
                }
                ChipViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_picture, parent, false)
                TitleImageViewHolder(this, view)
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val itemView = holder.itemView
                when (getItemViewType(position)) {
                    0 -> {
                        // The header shows items[0]. If the list is empty, layout_top_user is
                        // hidden, the texts are blanked and the click listener is cleared.
                        val user = items.firstOrNull() as SeriesRewardUserBean?
                        itemView.findViewById<View>(R.id.layout_top_user).visibility =
                            if (user != null) View.VISIBLE else View.GONE
                        val nicknameView = itemView.findViewById<TextView>(R.id.tv_nickname)
                        nicknameView.text = user?.nickname ?: ""
                        val levelView = itemView.findViewById<TextView>(R.id.tv_level)
                        levelView.text = user?.signature ?: ""
                        // The level line shows the signature and is hidden when the signature is
                        // null or blank.
                        levelView.visibility =
                            if (!user?.signature.isNullOrBlank()) View.VISIBLE else View.GONE
                        itemView.findViewById<TextView>(R.id.tv_score).text =
                            user?.let { RewardUserRowBinder.formatPoints(itemView, it.totalPoints?.toLong() ?: 0L, hasSeparate = false) }
                                ?: ""
                        if (user != null) {
                            val avatarView = itemView.findViewById<CircleImageView>(R.id.iv_avatar)
                            avatarView.setBorderWidth(0f)
                            ImageLoader.loadAvatar(itemView.context, avatarView, user.avatar)
                            itemView.setOnClickListener { onUserSelected?.invoke(user) }
                        } else {
                            itemView.setOnClickListener(null)
                        }
                    }
                    1 -> {
                        // Row positions index items directly, so items[0] appears only in the
                        // header and the rows start at items[1].
                        val user = items[position] as SeriesRewardUserBean
                        RewardUserRowBinder.bindRewardUser(
                            itemView,
                            user,
                            isMyReward = false
                        )
                        itemView.setOnClickListener { onUserSelected?.invoke(user) }
                        // Only the first ranking row gets item_bg and a 16 dp top padding. Other
                        // rows are reset to the plain background with zero top padding, because
                        // holders are recycled. Every row gets 12 dp bottom padding.
                        val highlight = position == 1
                        itemView.setBackgroundResource(
                            if (highlight) R.drawable.item_bg
                            else R.color.series_reward_item_bg
                        )
                        val topPadding = if (highlight) RewardUserRowBinder.dpToPx(itemView, 16) else 0
                        itemView.setPadding(
                            itemView.paddingLeft,
                            topPadding,
                            itemView.paddingRight,
                            RewardUserRowBinder.dpToPx(itemView, 12)
                        )
                    }
                    else -> {
                        itemView.setBackgroundResource(R.drawable.item_bg)
                        val textView = itemView as TextView
                        // The placeholder shows selectedValue when it is set. Otherwise it shows
                        // the no-data string if items is empty, or nothing when there is exactly
                        // one user.
                        textView.text = selectedValue
                            ?: if (items.isEmpty()) textView.context.getString(R.string.series_user_no_data_title) else ""
                        itemView.setOnClickListener(ClickDispatcher(this, 19))
                    }
                }
            }
            else -> {
                val viewHolder = holder as TitleImageViewHolder
                val checked = items[position] as LocaleOption
                // The !! relies on the mode 1 constructor, which always leaves selectedValue
                // non-null.
                val selected = sameValue(checked.value, selectedValue!!)
                with(viewHolder) {
                    val data = checked
                    titleView.text = data.label
                    itemView.setBackgroundResource(
                        if (selected) R.drawable.check_srt else R.drawable.check_srt_checked
                    )
                    // 选中/未选中 切换 icon
                    val iconRes = if (selected)
                        R.mipmap.ic_language_checked
                    else
                        R.mipmap.ic_language_unchecked

                    coverView.setImageResource(iconRes)
                    itemView.setOnClickListener(DispatchClickListener(adapter, data, viewHolder, 2))
                }
            }
        }
    }
}
