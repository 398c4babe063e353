/*
 * Sizes toolbars, header images and bottom spacing so screens clear the status bar, navigation
 * bar, display cutout and keyboard, and also acts as an accessibility command that moves a side
 * sheet to a given state. Each instance is built with a type code, a pixel amount and a host;
 * onApplyWindowInsets switches on the type to choose a per-screen routine, and that routine casts
 * host to the activity or view it expects. minExtraPadding has three roles: the toolbar's height
 * below the status bar in the screen routines, the extra bottom padding in the fallback branch,
 * and the requested state in perform. The framework calls the listener again whenever insets
 * change, so every routine recomputes from the incoming insets and overwrites sizes rather than
 * adding to them, which keeps repeated passes from stacking.
 */
package app.ui.inset

import app.ui.callbacks.ActivityPostAction as ActivityRunnable
import androidx.core.widget.NestedScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.updateLayoutParams
import android.view.View
import android.view.ViewGroup
import com.google.android.material.sidesheet.SideSheetBehavior
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.AlbumSeriesListActivity
import com.talvatro.tianju.ui.activity.CoinRechargeWebActivity
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.LanguageSettingsActivity
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.PlayRecordActivity
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.activity.ResetPasswordActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/** Insets 与软键盘、底部导航栏时的间距设置 */
class InsetsPaddingListener(
    val minExtraPadding: Int,
    val type: Int,
    val host: Any?,
) : OnApplyWindowInsetsListener, AccessibilityViewCommand {

    /**
     * Only codes 6 and 24 have names. The other codes from 1 to 27 appear as bare literals in the
     * when below, and any code outside 1 to 27, including 0, falls to the bottom-padding branch.
     */
    companion object {
        const val TYPE_CREATOR_APPLY = 6
        const val TYPE_SERIES_DOWNLOAD_EPISODE = 24
    }

    /**
     * The type code alone chooses the branch, and each branch casts host with as, so pairing a
     * type with the wrong host class throws ClassCastException on the first inset pass. Every
     * branch returns the incoming insets unchanged and unconsumed, so descendant views still
     * receive them.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (type) {
            1 -> return applyAgreementWebInsets(v, insets)
            2 -> return applyAlbumSeriesListInsets(v, insets)
            3 -> return applyCoinRechargeWebInsets(v, insets)
            4 -> return applyCommentReceivedListInsets(v, insets)
            5 -> return applyContactUsInsets(v, insets)
            // Creator-apply screen: sizes the header image from the width of topBg, then the
            // toolbar, then lifts the bottom action row above the navigation bar.
            TYPE_CREATOR_APPLY -> {
                val creatorApplyActivity = host as CreatorApplyActivity
                // Only status-bar insets are read for the toolbar, so side navigation bars in
                // landscape do not affect it.
                val statusBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())

                // A width of 0 means topBg has not been measured yet, which can happen on the
                // first inset pass before any layout.
                val imageWidth = creatorApplyActivity.binding.topBg.width
                if (imageWidth > 0) {
                    // Example: a width of 1080 gives 1080 × 0.48346055 = 522.14, which toInt
                    // truncates to 522 px. Unlike the creator-center and feedback headers, no
                    // status-bar height is added here.
                    val basedHeight = (imageWidth * 0.48346055f).toInt()
                    creatorApplyActivity.binding.ivTop.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        height = basedHeight
                        // Clearing dimensionRatio stops ConstraintLayout from deriving the height
                        // from a ratio, so the fixed height just set is the one used.
                        dimensionRatio = null
                    }
                } else {
                    // The work is deferred to the activity's adjustTopBgHeight through topBg's
                    // message queue, which runs after this pass returns. This routine does not
                    // retry the computation itself.
                    creatorApplyActivity.binding.topBg.post {
                        creatorApplyActivity.adjustTopBgHeight()
                    }
                }

                // Assigning layoutParams back through the setter is what requests a new layout;
                // changing height on the existing object alone would not. Example: minExtraPadding
                // 144 and a 63 px status bar give a 207 px toolbar.
                creatorApplyActivity.binding.toolbar.layoutParams =
                    creatorApplyActivity.binding.toolbar.layoutParams.apply {
                        height = minExtraPadding + statusBarsInsets.top
                    }
                // A top padding equal to the status bar pushes the toolbar's content into the band
                // below the bar, 144 px in the example above. Bottom padding is forced to 0, and
                // left and right keep their current values.
                creatorApplyActivity.binding.toolbar.setPadding(
                    creatorApplyActivity.binding.toolbar.paddingLeft,
                    statusBarsInsets.top,
                    creatorApplyActivity.binding.toolbar.paddingRight,
                    0
                )

                // Navigation insets are read separately because the toolbar above used only the
                // status bar.
                val navigationBarsInsets =
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                creatorApplyActivity.binding.bottomActions.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // The bottom margin is the dimension resource 2131099904 plus the navigation
                    // bar height. It is recomputed from scratch on each call, so repeated inset
                    // passes never accumulate.
                    bottomMargin =
                        creatorApplyActivity.resources.getDimensionPixelSize(2131099904) + navigationBarsInsets.bottom
                }

                return insets
            }
            7 -> return applyCreatorCenterInsets(v, insets)
            8 -> return applyCreatorWebInsets(v, insets)
            9 -> return applyCustomServiceWebInsets(v, insets)
            10 -> return applyDramaMoreActic(v, insets)
            11 -> return applyFansListInsets(v, insets)
            12 -> return applyFeedbackInsets(v, insets)
            13 -> return applyFilterActivityInsets(v, insets)
            14 -> return applyLanguageSettingsInsets(v, insets)
            15 -> return applyMyDownloadInsets(v, insets)
            16 -> return applyMySettingsInsets(v, insets)
            17 -> return applyPlayRecordInsets(v, insets)
            18 -> return applyRedeemCenterInsets(v, insets)
            19 -> return applyResetPasswordInsets(v, insets)
            20 -> return applyResetPasswordVerifyInsets(v, insets)
            21 -> return applySearchInsets(v, insets)
            22 -> return applySeriesCommentManageInsets(v, insets)
            23 -> return applySeriesDataDetailInsets(v, insets)
            // Series-download screen: unlike creator-apply, this branch reads all system bars, so
            // the root view v takes the side and bottom bar insets as padding.
            TYPE_SERIES_DOWNLOAD_EPISODE -> {
                val activity = host as SeriesDownloadEpisodeActivity
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
                    height = minExtraPadding + systemBars.top
                }

                activity.binding.toolbar.setPadding(
                    activity.binding.toolbar.paddingLeft,
                    systemBars.top,
                    activity.binding.toolbar.paddingRight,
                    0
                )

                // Top padding stays 0 because the toolbar already absorbs the status bar. Left and
                // right padding keep content out from under side navigation bars in landscape.
                v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
                return insets
            }
            25 -> return applySeriesEpisodeManageInsets(v, insets)
            26 -> return applySeriesNewDetailsInsets(v, insets)
            27 -> return applyWeekUpdateInsets(v, insets)
            else -> {
                // 底部内边距 = 导航栏高度减去可点击区域高度，再加上额外间距
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                // The bottom padding is the navigation bar height minus the tappable-element
                // height, plus minExtraPadding. Example: a 126 px bar with 126 px tappable gives
                // 0, while a 63 px bar with 0 tappable gives 63. coerceAtLeast(0) keeps the result
                // from going negative if the tappable value ever exceeds the bar's.
                val tappableElement = insets.getInsets(WindowInsetsCompat.Type.tappableElement())
                // In this branch host, not the v passed in, is the view that gets padded, so the
                // listener can be attached to one view while it pads another.
                val view = host as View
                // Only the bottom padding changes. The other three sides are read back from the
                // view, so padding from the layout survives.
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    (navigationBars.bottom - tappableElement.bottom).coerceAtLeast(0) + minExtraPadding
                )
                return insets
            }
        }
    }

    /**
     * Accessibility command entry point. minExtraPadding is read as the requested side-sheet
     * state, and host must be a SideSheetBehavior. Every path that does not throw returns true,
     * which reports the action as handled.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        val behavior = host as SideSheetBehavior<*>
        val state = minExtraPadding
        // States 1 and 2 are rejected with an IllegalArgumentException whose message names them
        // STATE_DRAGGING and STATE_SETTLING. Every other value proceeds.
        if (state == 1 || state == 2) {
            val stateAsString =
                if (state == 1) "DRAGGING" else "SETTLING"
            throw IllegalArgumentException(
                "STATE_" + stateAsString + " should not be set externally."
            )
        } else {
            // SideSheetBehavior.setState posts the settle when the sheet view is attached and
            // laid out, and sets the state directly otherwise.
            behavior.state = state
        }
        return true
    }

    /**
     * Reset-password screen: the toolbar takes the system-bar top, and the root takes the side and
     * bottom bars as padding, as in the series-download branch.
     */
    private fun applyResetPasswordInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as ResetPasswordActivity
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + bars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            bars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 为根视图设置内边距
        view.setPadding(bars.left, 0, bars.right, bars.bottom)

        return insets
    }


    /**
     * Creator-center screen: the header is measured from the root view's width, and unlike
     * creator-apply its height includes the status bar. Example: a root width of 1080 gives 1080 ×
     * 0.58524173 = 632.06, truncated to 632, plus a 63 px status bar for 695 px.
     */
    private fun applyCreatorCenterInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as CreatorCenterActivity
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val imageBgWidth = activity.binding.root.width
        if (imageBgWidth > 0) {
            val imageHight = (imageBgWidth * 0.58524173f).toInt()
            activity.binding.ivTop.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = imageHight + statusBars.top
                dimensionRatio = null
            }
        } else {
            // If the root has no width yet, adjustTopBgHeight is posted on the root's queue. The
            // toolbar and panel below are still sized on this pass either way.
            activity.binding.root.post {
                activity.adjustTopBgHeight()
            }
        }

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + statusBars.top
        }
        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            statusBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        // The panel's bottom margin equals the navigation bar height exactly, with no dimension
        // resource added, unlike the creator-apply row and the feedback button.
        activity.binding.panel.apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = navigationBars.bottom
            }
        }
        return insets
    }

    /**
     * Creator web screen: keyboard insets are read alongside the system bars so the root's bottom
     * padding can grow when the keyboard opens.
     */
    private fun applyCreatorWebInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as CreatorWebActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Example for the bottom padding below: with the keyboard open, an ime bottom of 900 beats
        // a 126 px bar, giving 900. With the keyboard closed the ime bottom is 0 and the bar's 126
        // wins. Taking the max rather than the sum keeps the two from stacking.
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(
            systemBars.left,
            0,
            systemBars.right,
            max(systemBars.bottom, imeInsets.bottom)
        )
        return insets
    }

    /**
     * Customer-service web screen: same arithmetic as the creator web screen. Reading ime after
     * sizing the toolbar changes nothing, because both values come from the same insets object.
     */
    private fun applyCustomServiceWebInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as CustomServiceWebActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

        // 设置视图边距
        v.setPadding(
            systemBars.left,
            0,
            systemBars.right,
            max(systemBars.bottom, imeInsets.bottom)
        )
        return insets
    }

    /**
     * Contact screen: system-bar handling only, with no keyboard term, so an open keyboard does
     * not change the root padding here.
     */
    private fun applyContactUsInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as ContactUsActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Album series list: the toolbar takes the system-bar top, and root v takes the left, right
     * and bottom bar insets with 0 on top.
     */
    private fun applyAlbumSeriesListInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as AlbumSeriesListActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Filter screen: same toolbar and root padding arithmetic as the album list, so a 63 px status
     * bar and 126 px navigation bar yield a 207 px toolbar (with 144 extra) and 126 px root bottom
     * padding.
     */
    private fun applyFilterActivityInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as FilterActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams =
            activity.binding.toolbar.layoutParams.apply {
                height = minExtraPadding + systemBars.top
            }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Drama-more screen: standard system-bar handling. The root padding is rewritten on each pass,
     * so it tracks rotation and bar changes.
     */
    private fun applyDramaMoreActic(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as DramaMoreActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Series-details screen: computes sizes, stores them on the activity's statusBarHeight,
     * toolbarHeightPx and bgHeightPx, and gives the toolbar, its scrim and the header spacer one
     * shared height.
     */
    private fun applySeriesNewDetailsInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // This local host shadows the class property, so from here on host means the cast
        // activity.
        val host = host as SeriesNewDetailsActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // statusBarHeight must be assigned first, because toolbarHeightPx on the next line is
        // computed from it.
        host.statusBarHeight = systemBars.top
        host.toolbarHeightPx = minExtraPadding + host.statusBarHeight

        // --- Initial sizing logic ---
        // In this screen's binding the toolbar is input2, the toolbar scrim input3 (view_mask), the
        // header spacer spacerView (status_space) and the background images avatar1 and avatar2.
        host.binding.input2.layoutParams =
            host.binding.input2.layoutParams.apply {
                height = host.toolbarHeightPx // Toolbar height includes status bar
            }

        host.binding.input2.setPadding(
            host.binding.input2.paddingLeft,
            systemBars.top,
            host.binding.input2.paddingRight,
            0
        )

        // The scrim and the header spacer get the same toolbarHeightPx as the toolbar, so all
        // three stay equal in height whenever insets change.
        host.binding.input3.layoutParams =
            host.binding.input3.layoutParams.apply {
                height = host.toolbarHeightPx // Toolbar height includes status bar
            }

        host.binding.spacerView.layoutParams =
            host.binding.spacerView.layoutParams.apply {
                height = host.toolbarHeightPx // Toolbar height includes status bar
            }

        // Background image height follows the width, plus the status bar
        val initialBgWidth = host.binding.root.width
        // With no width yet, nothing is sized and bgHeightPx keeps its earlier value. Unlike the
        // other header screens, no retry is posted here.
        if (initialBgWidth > 0) {
            // roundToInt is used here instead of truncation. Example: a width of 1080 gives
            // 887.63, rounded to 888, plus a 63 px status bar for 951 px, applied to both ivBg and
            // ivBgBlur.
            host.bgHeightPx = (initialBgWidth * 0.82188296f).roundToInt() + systemBars.top
            host.binding.avatar1.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = host.bgHeightPx
            }
            host.binding.avatar2.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = host.bgHeightPx
            }
        }

        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)

        // ActivityRunnable with host and code 1 is queued on the content root rather than run now,
        // so it runs after this inset pass has applied the sizes above.
        host.binding.rootLayout.post(
            ActivityRunnable(
                host, 1
            )
        )

        return insets
    }

    /**
     * Feedback screen: the header is measured from bg2 and includes the status bar. Example: 1080
     * × 0.6666667 = 720.00004, truncated to 720, plus 63 for 783 px.
     */
    private fun applyFeedbackInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as FeedbackActivity
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())

        val width = activity.binding.bg2.width
        if (width > 0) {
            val basedHeight = (width * 0.6666667f).toInt()
            activity.binding.ivTop.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = basedHeight + statusBars.top
                dimensionRatio = null
            }
        } else {
            activity.binding.bg2.post {
                activity.adjustTopBgHeight()
            }
        }

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + statusBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            statusBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        // The submit button's bottom margin is the same dimension resource as the creator-apply
        // bottom row plus the navigation bar height, rewritten on every pass.
        activity.binding.btnSubmit.apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = activity.resources.getDimensionPixelSize(2131099904) +
                        navigationBars.bottom
            }
        }
        return insets
    }

    /**
     * Fans list: the header ratio applies to bg2's width, so 1080 gives 577.10, truncated to 577,
     * plus 63 for 640 px. Only the header and toolbar are set here; this routine applies no bottom
     * or side insets.
     */
    private fun applyFansListInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as FansListActivity
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())

        val width = activity.binding.bg2.width
        if (width > 0) {
            val basedHeight = (width * 0.53435117f).toInt()
            activity.binding.ivTop.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = basedHeight + statusBars.top
                dimensionRatio = null
            }
        } else {
            activity.binding.bg2.post {
                activity.adjustTopBgHeight()
            }
        }

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + statusBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            statusBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        return insets
    }

    /**
     * Received-comments list: same header ratio as the fans list, but the top inset comes from
     * systemBars, and the root also gets side and bottom padding.
     */
    private fun applyCommentReceivedListInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as CommentReceivedListActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        val width = activity.binding.bg2.width
        if (width > 0) {
            val basedHeight = (width * 0.53435117f).toInt()
            activity.binding.ivTop.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = basedHeight + systemBars.top
                dimensionRatio = null
            }
        } else {
            activity.binding.bg2.post {
                activity.adjustTopBgHeight()
            }
        }

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Language settings: the toolbar gets 0 left and right padding instead of keeping its current
     * values, so any side padding from the layout is replaced on every inset pass.
     */
    private fun applyLanguageSettingsInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as LanguageSettingsActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams =
            activity.binding.toolbar.layoutParams.apply {
                height = minExtraPadding + systemBars.top
            }

        activity.binding.toolbar.setPadding(
            0,
            systemBars.top,
            0,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Combining displayCutout with systemBars makes getInsets return the per-side maximum of the
     * two, so the toolbar clears a cutout taller than the status bar. Example: status bar 63 and
     * cutout 80 give a toolbar of 144 + 80 = 224 px, and the side padding also covers a side
     * cutout.
     */
    private fun applyCoinRechargeWebInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as CoinRechargeWebActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars())
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(
            systemBars.left,
            0,
            systemBars.right,
            max(systemBars.bottom, imeInsets.bottom)
        )
        return insets
    }

    /**
     * Episode-manage screen: lifts swipeRefresh above the navigation bar with a bottom margin
     * instead of padding the root. The MarginLayoutParams cast requires the parent's params to
     * support margins.
     */
    private fun applySeriesEpisodeManageInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as SeriesEpisodeManageActivity
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + statusBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            statusBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        activity.binding.refreshLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = navigationBars.bottom
        }
        return insets
    }

    /**
     * Comment-manage screen: identical sizing to the episode-manage screen, applied to this
     * activity's toolbar and swipeRefresh.
     */
    private fun applySeriesCommentManageInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as SeriesCommentManageActivity
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + statusBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            statusBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        activity.binding.swipeRefresh.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = navigationBars.bottom
        }
        return insets
    }

    /**
     * Data-detail screen: status bar feeds the toolbar, and the navigation bar sets swipeRefresh's
     * bottom margin, for example 126 px.
     */
    private fun applySeriesDataDetailInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as SeriesDataDetailActivity
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + statusBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            statusBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        activity.binding.swipeRefresh.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = navigationBars.bottom
        }
        return insets
    }

    /**
     * Agreement web screen: unlike the other web screens, no keyboard inset is read, so the root
     * bottom padding only follows the system bars.
     */
    private fun applyAgreementWebInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as AgreementWebActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Downloads screen: standard system-bar handling, with the root's top padding kept at 0
     * because the toolbar covers the status bar.
     */
    private fun applyMyDownloadInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as MyDownloadActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Play-record screen: same toolbar height formula, minExtraPadding plus the system-bar top,
     * and root padding from the remaining sides.
     */
    private fun applyPlayRecordInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as PlayRecordActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Settings screen: standard system-bar handling, recomputed in full on each inset change.
     */
    private fun applyMySettingsInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as MySettingsActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Reset-password verification screen: same arithmetic as the reset-password routine, applied
     * to this activity's toolbar and the root v.
     */
    private fun applyResetPasswordVerifyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as ResetPasswordVerifyActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Search screen: system bars only, so the keyboard does not change the root's bottom padding
     * here.
     */
    private fun applySearchInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as SearchActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Weekly-update screen: standard system-bar handling for the toolbar and the root padding.
     */
    private fun applyWeekUpdateInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as WeekUpdateActivity
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + systemBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            systemBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // 设置视图边距
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Redeem-center screen: pads the scroll container, not the root, by the navigation bar height,
     * after sizing the toolbar from the status bar.
     */
    private fun applyRedeemCenterInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as RedeemCenterActivity
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())

        activity.binding.toolbar.layoutParams = activity.binding.toolbar.layoutParams.apply {
            height = minExtraPadding + statusBars.top
        }

        activity.binding.toolbar.setPadding(
            activity.binding.toolbar.paddingLeft,
            statusBars.top,
            activity.binding.toolbar.paddingRight,
            0
        )

        // The setPadding below writes 0 on the left, top and right, replacing any padding
        // llContentContainer had. The cast to NestedScrollView throws if the bound view is another
        // type.
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        (activity.binding.scrollView as NestedScrollView).setPadding(
            0,
            0,
            0,
            navigationBars.bottom
        )
        return insets
    }


}
