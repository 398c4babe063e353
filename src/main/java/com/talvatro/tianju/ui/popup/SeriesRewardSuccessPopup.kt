/*
 * Shows a centred popup for a sent gift, with the gift's points highlighted in the title and
 * animated ring and star decorations. onCreate builds the title and the record link. onShow draws
 * a first frame through animateDecorations, then starts an endless 8-second ValueAnimator, whose
 * update listener gets the same views, interpolators and scale arrays, and a ResendCountdownTimer.
 * onDismiss and onDetachedFromWindow both stop the animator and cancel the timer. onShow calls
 * stopAnimations first, so a repeated show does not leave an older animator running.
 */
package com.talvatro.tianju.ui.popup

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.callback.RewardAnimationUpdateListener
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.lxj.xpopup.core.CenterPopupView
import app.ui.callbacks.ResendCountdownTimer

class SeriesRewardSuccessPopup(
    activity: AppCompatActivity,
    private val gift: SeriesRewardGiftBean,
) : CenterPopupView(activity) {
    /**
     * Kept so stopAnimations can stop it; it stays null when system animators are disabled.
     */
    private var rotationAnimator: ValueAnimator? = null
    private var autoDismissTimer: CountDownTimer? = null

    companion object {
        const val ZERO_VALUE = 0

        // One full turn every 8 s; the stars step through four 500 ms scale phases every 2 s.
        fun animateDecorations(
            rotating: View,
            upInterpolator: PathInterpolator,
            downInterpolator: PathInterpolator,
            top: View,
            topScales: FloatArray,
            left: View,
            leftScales: FloatArray,
            bottom: View,
            bottomScales: FloatArray,
            progress: Float,
        ) {
            // progress runs from 0 to 8000 ms, so rotation sweeps 0 to 360 degrees; at 2750 ms it
            // is 123.75 degrees.
            rotating.rotation = progress / 8000f * 360f
            // Gives the place in the 2-second star cycle in 500 ms units, from 0 to just under 4.
            // At 2750 ms, 750 / 500 = 1.5, which gives index 1 and fraction 0.5.
            val float = (progress % 2000f) / 500f
            // coerceIn keeps index and index + 1 inside the five-entry scale arrays, even for a
            // negative progress.
            val index = float.toInt().coerceIn(0..3)
            val fraction = float - index
            // Even phases use the up curve and odd phases the down curve. downProgress takes the
            // opposite pairing, so the left star moves out of step with the top and bottom stars.
            val upProgress =
                if (index % 2 == 0) {
                    upInterpolator.getInterpolation(fraction)
                } else {
                    downInterpolator.getInterpolation(fraction)
                }
            val downProgress =
                if (index % 2 == 0) {
                    downInterpolator.getInterpolation(fraction)
                } else {
                    upInterpolator.getInterpolation(fraction)
                }
            scaleView(index, top, topScales, upProgress)
            scaleView(index, left, leftScales, downProgress)
            scaleView(index, bottom, bottomScales, upProgress)
        }

        fun scaleView(
            index: Int,
            view: View,
            scales: FloatArray,
            progress: Float,
        ) {
            // Blends linearly from scales[index] toward scales[index + 1]. For the top star in
            // phase 0 at progress 0.5 this gives 1 + 0.14 * 0.5 = 1.07. scaleY copies scaleX, so
            // the scaling is uniform.
            view.scaleX = scales[index] + (scales[index + 1] - scales[index]) * progress
            view.scaleY = view.scaleX
        }
    }

    override fun getImplLayoutId() = R.layout.popup_series_reward_success

    override fun onCreate() {
        // Formats with the configuration's first locale, which Resources.getString also uses for
        // format arguments, so these digits can be found in the title text.
        val pointsText = String.format(resources.configuration.locales[ZERO_VALUE], "%d", gift.points)
        val text =
            context.getString(
                R.string.series_reward_success,
                gift.name,
                gift.points,
            )
        val spannable = SpannableString(text)
        // indexOf takes the first match, so if the gift name holds the same digits earlier, the
        // span lands there; -1 leaves the title unstyled.
        val start = text.indexOf(pointsText)
        if (start >= ZERO_VALUE) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF9A2E")),
                start,
                start + pointsText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        findViewById<TextView>(R.id.tv_title).text = spannable
        findViewById<TextView>(R.id.tv_view_record).run {
            setText(context.getString(R.string.series_reward_view_record, 3))
            // Tapping the record link only dismisses the popup here.
            setOnClickListener { dismiss() }
        }
    }

    override fun onShow() {
        super.onShow()
        // Stops any animator left from an earlier show before a new one is created.
        stopAnimations()
        val rotating = findViewById<View>(R.id.ring_rotating)
        val top = findViewById<View>(R.id.star_top)
        val left = findViewById<View>(R.id.star_left)
        val bottom = findViewById<View>(R.id.star_bottom)
        val upInterpolator = PathInterpolator(0.333f, 0.524f, 0.667f, 1f)
        val downInterpolator = PathInterpolator(0.333f, 0f, 0.667f, 0.476f)
        val topScales = floatArrayOf(1f, 1.14f, 1f, 0.86f, 1f)
        val leftScales = floatArrayOf(0.82f, 1f, 1.18f, 1f, 0.82f)
        val bottomScales = floatArrayOf(1f, 0.85f, 1f, 1.15f, 1f)
        // Sets the progress-0 pose, so the decorations hold their first scales even when no
        // animator starts below.
        animateDecorations(rotating, upInterpolator, downInterpolator, top, topScales, left, leftScales, bottom, bottomScales, 0f)
        // areAnimatorsEnabled exists only from API 26, so below that the animator always starts;
        // from API 26 on it is skipped when system animations are off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled()) {
            rotationAnimator =
                ValueAnimator.ofFloat(0f, 8_000f).apply {
                    duration = 8_000
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = LinearInterpolator()
                    addUpdateListener(
                        RewardAnimationUpdateListener(
                            rotating,
                            upInterpolator,
                            downInterpolator,
                            top,
                            topScales,
                            left,
                            leftScales,
                            bottom,
                            bottomScales,
                        ),
                    )
                    start()
                }
        }
        // start() returns the timer itself, which is kept so both teardown paths can cancel it.
        autoDismissTimer = ResendCountdownTimer(this).start()
    }

    override fun onDismiss() {
        stopAnimations()
        autoDismissTimer?.cancel()
        autoDismissTimer = null
        super.onDismiss()
    }

    /**
     * Repeats the teardown so the animator and timer are released even if the view leaves the
     * window without onDismiss.
     */
    override fun onDetachedFromWindow() {
        stopAnimations()
        autoDismissTimer?.cancel()
        autoDismissTimer = null
        super.onDetachedFromWindow()
    }

    private fun stopAnimations() {
        // Update listeners are removed before cancel so no further frame callbacks reach the
        // views.
        rotationAnimator?.removeAllUpdateListeners()
        rotationAnimator?.cancel()
        rotationAnimator = null
    }
}
