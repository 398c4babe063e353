/*
 * Configures a carousel view from a list of hot-drama items. An empty list stops and hides the
 * view; otherwise the view is restarted with a new adapter, click listener, dot indicator and, for
 * the full-bleed style, a bottom gradient strip. Old indicators and old gradient views are removed
 * before new ones are added, so calling it again on the same view does not stack them. Sizes are
 * converted from dp to pixels with the screen density and rounded by adding 0.5 before truncating.
 * `bind` and the extension function pass their arguments straight to `setupBanner`.
 */
package ui.floatbar

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.series.ui.SeriesBannerAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BannerBean
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator

/**
 * 热剧轮播设置工具：统一 Banner + 指示器 + 底部渐变配置。
 */
object BannerSetup {

    /**
     * 给 Banner 绑定数据、指示器，并在生命周期已 STARTED 时开始轮播。
     *
     * @param banner 轮播器
     * @param lifecycleOwner 用于注册 observer，并判断是否已 STARTED
     * @param banners 热剧列表，为空时停止轮播并隐藏 Banner
     * @param borderLoop 传给 [SeriesBannerAdapter] 的开关
     * @param style 轮播样式
     * @param onBannerClick 点击回调
     */
    fun setupBanner(
        banner: Banner<*, *>,
        lifecycleOwner: LifecycleOwner,
        banners: List<BannerBean>,
        borderLoop: Boolean = true,
        style: BannerStyle = BannerStyle.FULL_BLEED,
        onBannerClick: (Any?) -> Unit
    ) {
        // An empty list returns before any adapter, listener or observer is set, so the view keeps
        // its previous adapter but stays hidden and does not loop.
        if (banners.isEmpty()) {
            banner.isAutoLoop(false).stop()
            banner.visibility = View.GONE
            return
        }
        // Made visible again because an earlier call with an empty list may have hidden it.
        banner.visibility = View.VISIBLE
        // Dot size in pixels is 4 dp times density, rounded; at density 2.75 this gives 11 + 0.5 =
        // 11.5, truncated to 11.
        val dotSize = (banner.context.resources.displayMetrics.density * 4 + 0.5f).toInt()
        val dotGap = (4 * banner.context.resources.displayMetrics.density + 0.5f).toInt()
        // The indicator's bottom margin is 8 dp for INSET and 36 dp for every other style; at
        // density 3, 36 dp gives 108.5, truncated to 108 px.
        val marginDp = if (style == BannerStyle.INSET) 8f else 36f
        val margins = (marginDp * banner.context.resources.displayMetrics.density + 0.5f).toInt()

        // 先 stop 再绑定新数据并注册观察者
        banner
            .stop()
            .addBannerLifecycleObserver(lifecycleOwner)
            .isAutoLoop(banners.size > 1)
            .setLoopTime(5000)
            .setScrollTime(1200)
            .setAdapter(SeriesBannerAdapter(banners, borderLoop))
            .setOnBannerListener { data, _ -> onBannerClick(data) }

        // 清理旧指示器，避免在重 setAdapter 时指示器重复叠加
        banner.removeIndicator()
        // 多张时添加圆点指示器
        if (banners.size > 1) {
            // Width is given as dotSize for both the selected and the normal state, so all dots
            // are the same size; only the unselected colour depends on the style.
            banner.setIndicator(CircleIndicator(banner.context))
                .setIndicatorSelectedColor(ContextCompat.getColor(banner.context, R.color.shortplay_indicator_selected))
                .setIndicatorNormalColor(
                    ContextCompat.getColor(
                        banner.context,
                        if (style == BannerStyle.INSET) R.color.shortplay_indicator_unselected_inset
                        else R.color.shortplay_indicator_unselected
                    )
                )
                .setIndicatorWidth(dotSize, dotSize)
                .setIndicatorHeight(dotSize)
                .setIndicatorSpace(dotGap)
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setIndicatorMargins(IndicatorConfig.Margins(0, 0, 0, margins))
        }

        // FULL_BLEED: 底部渐变遮罩
        if (style == BannerStyle.FULL_BLEED) {
            // Records whether a dot indicator was added above, which decides where the gradient is
            // inserted.
            val showCircleIndicator = banners.size > 1
            // 先移除旧渐变避免重复叠加
            banner.findViewById<View>(R.id.shortplay_banner_gradient)?.let { banner.removeView(it) }
            // The gradient is a 22 dp strip anchored to the bottom of the frame; its fixed id lets
            // the lookup above find and remove it on the next call.
            val gradientHeightPx = (22 * banner.context.resources.displayMetrics.density + 0.5f).toInt()
            val gradientView = View(banner.context).apply {
                id = R.id.shortplay_banner_gradient
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    gradientHeightPx
                ).apply {
                    gravity = Gravity.BOTTOM
                }
                setBackgroundResource(R.drawable.shortplay_banner_bottom_shadow)
                // The strip is decorative only, so it is hidden from accessibility services.
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            // 多张时把渐变插在最后一个子 View 之前；单张时添加在最上方
            val gradientIndex = if (showCircleIndicator && banner.childCount > 0) {
                // With several items the gradient goes just before the last child, so that child
                // stays drawn on top; with 2 children, for example, it is inserted at index 1.
                banner.childCount - 1
            } else {
                // With a single item, or no children, the gradient is appended and draws above
                // everything else.
                banner.childCount
            }
            // coerceAtMost keeps the index within the range addView accepts.
            banner.addView(gradientView, gradientIndex.coerceAtMost(banner.childCount))
        }

        // stop 后如果 Lifecycle 已经 STARTED，立即 start() 重启轮播
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // Below STARTED nothing is started here, and the banner stays stopped after the stop()
            // call above.
            banner.start()
        }
    }

    /** The same set-up under the name the episode page calls it by. */
    fun bind(
        banner: Banner<*, *>,
        lifecycleOwner: LifecycleOwner,
        banners: List<BannerBean>,
        borderLoop: Boolean = true,
        style: BannerStyle = BannerStyle.FULL_BLEED,
        onClick: (Any?) -> Unit,
    ) = setupBanner(banner, lifecycleOwner, banners, borderLoop, style, onClick)
}

/** The banner set-up called on the banner itself. */
fun Banner<*, *>.setupBanner(
    lifecycleOwner: LifecycleOwner,
    items: List<BannerBean>,
    borderLoop: Boolean = true,
    style: BannerStyle = BannerStyle.FULL_BLEED,
    onBannerClick: (Any?) -> Unit,
) = BannerSetup.setupBanner(this, lifecycleOwner, items, borderLoop, style, onBannerClick)
