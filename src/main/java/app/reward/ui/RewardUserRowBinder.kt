/*
 * Fills one reward ranking row from a SeriesRewardUserBean: a medal or rank text, the avatar, the
 * name, an intro line and a points amount whose digits are grouped and whose surrounding words are
 * drawn smaller. bindRewardUser looks up each child view by id on every call, so the row layout
 * must contain all of them, and it calls formatPoints to build the amount. The isMyReward flag
 * switches the row between two forms: a fixed self-reward intro with the divider shown and the
 * amount hidden, or the user's signature with the amount shown and the divider hidden. As a pool
 * factory, create returns a new DigestWrapper over a fresh SHA-256 MessageDigest.
 */
package app.reward.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cover.ImageLoader
import com.bumptech.glide.util.pool.FactoryPools.Factory as ItemFactory
import app.util.profile.DigestWrapper
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardUserBean
import com.talvatro.tianju.ui.view.CircleImageView
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.NumberFormat

class RewardUserRowBinder : ItemFactory<Any> {
    companion object {
        @JvmStatic
        fun dpToPx(view: View, dp: Int): Int {
            // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
            // density 2.75 gives 27.5 + 0.5, which becomes 28.
            return (dp * view.resources.displayMetrics.density + 0.5f).toInt()
        }

        @JvmStatic
        fun bindRewardUser(view: View, item: SeriesRewardUserBean, isMyReward: Boolean) {
            // 初始化排名显示（占位符 + 奖章）
            val displayRank = item.rank?.takeIf { it > 0 } // 过滤无效排名

            val ivMedal: ImageView = view.findViewById(R.id.iv_medal)

            val tvRankPlaceholder: TextView = view.findViewById(R.id.tv_rank_placeholder)


            // Only ranks 1 to 3 get a medal. Rank 5 shows the placeholder text 5, and a null, zero
            // or negative rank shows - with no medal.
            val medalRes: Int? = when (displayRank) {
                1 -> R.mipmap.tj_icon_win_gold
                2 -> R.mipmap.tj_icon_win_silver
                3 -> R.mipmap.tj_icon_win_bronze
                else -> null
            }
            ivMedal.visibility = if (medalRes != null) View.VISIBLE else View.GONE
            tvRankPlaceholder.visibility = if (medalRes == null) View.VISIBLE else View.GONE // 无奖章时显示占位符

            // 设置排名资源/文本
            medalRes?.let { ivMedal.setImageResource(it) }
            val rankText = displayRank?.toString() ?: "-" // 无排名显示"-"
            tvRankPlaceholder.text = rankText

            val avatar = view.findViewById<CircleImageView>(R.id.iv_avatar)
            avatar.setBorderWidth(0f)
            ImageLoader.load(
                view.context,
                avatar,
                item.avatar
            )

            val tvUserName = view.findViewById<TextView>(R.id.tv_user_name)
            tvUserName.text = item.nickname ?: ""

            val tvIntro = view.findViewById<TextView>(R.id.tv_intro)
            val introText = if (isMyReward) {
                tvIntro.context.getString(R.string.self_reward_text)
            } else {
                item.signature ?: ""
            }
            tvIntro.text = introText
            // A signature made only of spaces counts as empty and hides the intro view instead of
            // leaving a blank gap.
            val hasIntro = tvIntro.text?.takeIf { it.isNotBlank() } != null
            tvIntro.visibility = if (hasIntro) View.VISIBLE else View.GONE

            val tvAmount = view.findViewById<TextView>(R.id.tv_amount)
            // A null totalPoints is shown as 0.
            tvAmount.text = formatPoints(view, item.totalPoints?.toLong() ?: 0L, true)

            tvAmount.visibility = if (!isMyReward) View.VISIBLE else View.GONE

            val line = view.findViewById<View>(R.id.line)

            line.visibility = if (!isMyReward) View.GONE else View.VISIBLE

        }

        @JvmStatic
        fun formatPoints(
            view: View,
            points: Long,
            hasSeparate: Boolean
        ): CharSequence {
            // 获取当前语言环境
            val locale = view.resources.configuration.locales[0]
            // 1. 初始化：用当前语言环境格式化纯数字（无千位分隔符，方便定位）
            val rawNumberStr = String.format(locale, "%d", points)
            // 2. 获取完整文本
            val fullText = view.context.getString(R.string.points_format, points)
            // 3. 定位纯数字在文本中的起始位置
            val numberStartIndex = fullText.indexOf(rawNumberStr)
            // Only the first place where the plain digits appear is restyled. If points_format
            // renders the number in another form, the text comes back with no size spans.
            if (numberStartIndex < 0) return fullText // 数字未找到时返回原文本

            // 4. 数字处理：是否需要添加“千位分隔符”（如1,000 vs 1000）
            val processedNumberStr = if (hasSeparate) {
                // 用带分组的NumberFormat格式化（遵循当前语言的分隔符规则）
                val groupedFormat = NumberFormat.getIntegerInstance(locale)
                // For example, with an English locale 12345 becomes 12,345. If the resource text
                // were 12345 pts, the five raw digits would be replaced, giving 12,345 pts.
                groupedFormat.format(points)
            } else {
                // 无需分隔符，直接用原始数字字符串
                rawNumberStr
            }

            // 5. 计算数字在文本中的精准范围（起始位置 + 长度）
            val finalText = fullText.replaceRange(
                startIndex = numberStartIndex,
                endIndex = numberStartIndex + rawNumberStr.length,
                replacement = processedNumberStr
            )

            // 6. 构建SpannableString，自定义样式
            val spannableString = SpannableString(finalText)

            // 6.1 数字前的文本：设小字号
            if (numberStartIndex > 0) {
                // The text before the number is drawn at 0.625 of the view's size, so 16sp text
                // becomes 10sp. The number itself keeps full size.
                val smallSizeSpan = RelativeSizeSpan(0.625f)
                spannableString.setSpan(
                    smallSizeSpan,
                    0, // 起始位置：文本开头
                    numberStartIndex, // 结束位置：数字前一位
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE // 不包含自身，样式独立
                )
            }

            // 6.3 数字后的文本：设小字号
            val afterNumberStartIndex = numberStartIndex + processedNumberStr.length
            // The end of the number is measured with the grouped string's length because the text
            // has already been rewritten. In the 12,345 pts example the span starts at 6 and
            // covers the four characters of " pts"; using the raw length would shrink the last
            // digit.
            if (afterNumberStartIndex < spannableString.length) {
                val smallSizeSpan = RelativeSizeSpan(0.625f)
                spannableString.setSpan(
                    smallSizeSpan,
                    afterNumberStartIndex, // 起始位置：数字后第一位
                    spannableString.length, // 结束位置：文本末尾
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            val resultPoints: CharSequence = spannableString
            return resultPoints
        }

    }

    /**
     * A missing SHA-256 algorithm is rethrown as an unchecked exception, so callers of create
     * never have to handle a checked one.
     */
    override fun create(): Any {
        return try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            DigestWrapper(messageDigest)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }
}
