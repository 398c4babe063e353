package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.R

/**
 * The reward strip of the series details screen: the series' reward rank, up to three supporter
 * avatars and the supporter text. The screen fills the children it finds by id (rewardRankText,
 * rewardAvatarContainer, rewardText) and shows or hides the strip with [setRewardVisible].
 */
class SeriesRewardView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

  // A ConstraintLayout: the screen sets the supporter text's start margin through its
  // ConstraintLayout.LayoutParams. The three children stand in a row, centred vertically.
  init {
    val density = resources.displayMetrics.density
    addView(TextView(context).apply {
      id = R.id.rewardRankText
      setTextColor(Color.WHITE)
      setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
    }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
      startToStart = LayoutParams.PARENT_ID
      topToTop = LayoutParams.PARENT_ID
      bottomToBottom = LayoutParams.PARENT_ID
    })
    addView(FrameLayout(context).apply {
      id = R.id.rewardAvatarContainer
    }, LayoutParams(LayoutParams.WRAP_CONTENT, (18 * density).toInt()).apply {
      marginStart = (8 * density).toInt()
      startToEnd = R.id.rewardRankText
      topToTop = LayoutParams.PARENT_ID
      bottomToBottom = LayoutParams.PARENT_ID
    })
    addView(TextView(context).apply {
      id = R.id.rewardText
      setTextColor(Color.WHITE)
      setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }, LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
      marginStart = (6 * density).toInt()
      startToEnd = R.id.rewardAvatarContainer
      endToEnd = LayoutParams.PARENT_ID
      topToTop = LayoutParams.PARENT_ID
      bottomToBottom = LayoutParams.PARENT_ID
    })
  }

  fun setRewardVisible(visible: Boolean) {
    visibility = if (visible) VISIBLE else GONE
  }

  fun showReward(visible: Boolean) = setRewardVisible(visible)

  /** A tap on the reward rank runs [action]. */
  fun setOnWeeklyRank(action: () -> Unit) {
    findViewById<TextView>(R.id.rewardRankText).setOnClickListener { action() }
  }

  /** A tap on the supporter avatars or text runs [action]. */
  fun setOnSupportList(action: () -> Unit) {
    findViewById<FrameLayout>(R.id.rewardAvatarContainer).setOnClickListener { action() }
    findViewById<TextView>(R.id.rewardText).setOnClickListener { action() }
  }

  /** A tap on the rest of the strip runs [action]. */
  fun setOnGiveReward(action: () -> Unit) {
    setOnClickListener { action() }
  }
}
