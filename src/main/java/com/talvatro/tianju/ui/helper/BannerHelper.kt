/*
 * Binds a list of banner models to a Banner view, and can be called again on the same view. An
 * empty list stops and hides it. Otherwise the banner is stopped and reconfigured with the
 * adapter, loop settings and click callback, and gets a dot indicator when there is more than one
 * page. In the FULL_BLEED style it also gets a bottom fade strip, and it is restarted only if the
 * lifecycle owner is already started.
 */
package com.talvatro.tianju.ui.helper

import adapters.BannerItemAdapter

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.talvatro.tianju.R
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator

/**
 * 绑定 Banner 数据：空列表时停止轮播并隐藏；多于一页时才自动轮播并显示圆点指示器。
 * FULL_BLEED 样式额外在底部插入一条渐变带。
 */
fun setupBanner(
    banner: Banner<BaseBannerModel, BannerItemAdapter>,
    lifecycleOwner: LifecycleOwner,
    banners: List<BaseBannerModel>,
    isAutoLoop: Boolean = true,
    style: BannerStyle = BannerStyle.FULL_BLEED,
    onBannerClick: (BaseBannerModel) -> Unit,
) {
    if (banners.isEmpty()) {
        banner.isAutoLoop(false).stop()
        banner.visibility = View.GONE
        return
    }
    banner.visibility = View.VISIBLE

    // dp→px：圆点尺寸 4dp、间距 4dp，底部边距 INSET 8dp / FULL_BLEED 36dp
    val bannerCtx = banner.context
    // Each conversion rounds to the nearest pixel with +0.5: at density 2.75, 4dp gives 11px and
    // 36dp gives 99px.
    val indicatorSizePx = (bannerCtx.resources.displayMetrics.density * 4f + 0.5f).toInt()
    val indicatorSpacePx = (4f * bannerCtx.resources.displayMetrics.density + 0.5f).toInt()
    val indicatorBottomDp = if (style == BannerStyle.INSET) 8f else 36f
    val indicatorBottomPx = (indicatorBottomDp * bannerCtx.resources.displayMetrics.density + 0.5f).toInt()

    // Stopping first means reconfiguration never runs against a looping banner; the isAutoLoop
    // argument goes only to the adapter, while the banner itself loops only with at least two
    // pages.
    banner.stop()
        .addBannerLifecycleObserver(lifecycleOwner)
        .isAutoLoop(banners.size > 1)
        .setLoopTime(5000L)
        .setScrollTime(1200)
        .setAdapter(BannerItemAdapter(banners, isAutoLoop))
        .setOnBannerListener { item, _ -> onBannerClick(item) }

    // 指示器：只在多于一页时画
    banner.removeIndicator()
    // The old indicator is removed above so repeated calls don't stack indicators; the selected
    // dot is pink and the other dots take a style-dependent color.
    if (banners.size > 1) {
        val normalDotColor = if (style == BannerStyle.INSET) {
            R.color.white_alpha60
        } else {
            R.color.gray
        }
        banner.setIndicator(CircleIndicator(banner.context))
            .setIndicatorSelectedColor(ContextCompat.getColor(banner.context, R.color.indicatorPink))
            .setIndicatorNormalColor(ContextCompat.getColor(banner.context, normalDotColor))
            .setIndicatorWidth(indicatorSizePx, indicatorSizePx)
            .setIndicatorHeight(indicatorSizePx)
            .setIndicatorSpace(indicatorSpacePx)
            .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            .setIndicatorMargins(IndicatorConfig.Margins(0, 0, 0, indicatorBottomPx))
    }

    if (style == BannerStyle.FULL_BLEED) {
        // 多页时插在最后一个子 view（指示器）之前，让指示器绘制在渐变带之上
        val canPageRun = banners.size > 1
        val edgeFadeBar = banner.findViewById<View>(R.id.banner_bottom_fade)
        // Any fade strip from an earlier call is removed first, so only one exists.
        if (edgeFadeBar != null) banner.removeView(edgeFadeBar)
        val bannerFadeH = (22f * bannerCtx.resources.displayMetrics.density + 0.5f).toInt()
        val fadeView = View(banner.context).apply {
            id = R.id.banner_bottom_fade
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                bannerFadeH,
            ).apply { gravity = Gravity.BOTTOM }
            setBackgroundResource(R.drawable.banner_bottom_anchor_fade)
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        // With 3 children and several pages the strip goes to index 2, just before the last child;
        // with one page it is appended.
        banner.addView(
            fadeView,
            (if (canPageRun && banner.childCount > 0) banner.childCount - 1 else banner.childCount)
                .coerceAtMost(banner.childCount),
        )
    }

    // Below STARTED the banner is left stopped.
    if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) banner.start()
}
