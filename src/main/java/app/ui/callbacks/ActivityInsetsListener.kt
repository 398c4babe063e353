/*
 * Adjusts an activity's layout to the system-bar insets when they are dispatched to the root view.
 * Each pass pads the root for the navigation bar and extends the toolbar under the top inset. In
 * most cases it also sizes a top image from the content width plus the top inset. The
 * constructor's base paddings are kept so that each dispatch recomputes padding from them instead
 * of adding to the padding already applied. [caseId] must match the concrete type of [activity],
 * because each branch casts to one activity class and reads that class's binding.
 */
package app.ui.callbacks

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.talvatro.tianju.ui.activity.CreatorApplyStatusActivity
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.talvatro.tianju.ui.activity.NewDramaReleaseActivity
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import com.talvatro.tianju.ui.activity.TradeOrderListActivity

/**
 * Pads the root view for the navigation bar and stretches the top image and toolbar
 * of the given activity under the top insets; [caseId] selects the activity.
 */
class ActivityInsetsListener(val paddingLeft : Int,
                             val paddingTop: Int,
                             val paddingRight: Int,
                             val paddingBottom: Int,
                             val activity: BaseActivity,
                             val statusBarHeight: Int,
                             val caseId : Int) : OnApplyWindowInsetsListener{
  /**
   * Recomputes the whole layout from the current insets each time it runs, so repeated dispatches
   * give the same result instead of growing sizes.
   */
  override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    // The branch casts [activity] to a fixed class, so a caseId that does not match the activity's
    // real type throws ClassCastException; any value outside 0 to 10 falls to the last branch.
    when(caseId){
      0 -> with((activity as CoinFlowDetailActivity)){
        // Only the status-bar top is used below, for both the image and the toolbar; the root view
        // gets no top padding from the insets.
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          // Left, right and bottom add the navigation-bar insets to the stored base padding, while
          // top stays at the base value so content can sit under the status bar.
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.ivTop){
          // The content view's width is 0 until it has been laid out, and a height computed from 0
          // would collapse the image.
          val width = binding.contentView.width
          if(width > 0){
            // The height is derived from the width by a fixed factor and truncated, e.g. a width
            // of 1080 gives 577.099, which becomes 577.
            val height = (width * 0.53435117f).toInt()
            updateLayoutParams<ConstraintLayout.LayoutParams>{
              // Clearing the ConstraintLayout ratio lets the explicit height below take effect
              // instead of being derived from the width.
              dimensionRatio = null
              // The top inset is added so the image still shows its full computed height below the
              // status bar, e.g. 577 + 63 = 640 px.
              this.height = height + statusBarInsets.top
            }
          } else {
            // Not measured yet: apply the insets again after layout
            binding.contentView.post {
              ViewCompat.requestApplyInsets(binding.contentView)
            }
          }
        }
        // The toolbar grows by the top inset and takes that inset as top padding, so its items sit
        // below the status bar while its background fills behind it.
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            // With a base of 120 and a top inset of 63, the toolbar becomes 183 px tall.
            this.height = statusBarHeight + statusBarInsets.top
          }
          // Bottom padding is forced to 0; left and right keep the toolbar's current values.
          setPadding(binding.toolbar.paddingLeft, statusBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
      // This activity has no top image here, so only the root padding and the toolbar are
      // adjusted.
      1 -> with(activity as CreatorApplyStatusActivity){
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + statusBarInsets.top
          }
          setPadding(binding.toolbar.paddingLeft, statusBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
      2 -> with((activity as CreatorNotificationListActivity)){
        // The systemBars type also counts navigation and caption bars, so its top can be larger
        // than the status-bar top used in cases 0, 1, 3, 5, 7 and 8.
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.ivTop){
          val width = binding.contentView.width
          if(width > 0){
            val height = (width * 0.53435117f).toInt()
            updateLayoutParams<ConstraintLayout.LayoutParams>{
              dimensionRatio = null
              this.height = height + systemBarInsets.top
            }
          } else {
            // Posting defers the request until after the current layout work, so a later dispatch
            // can size the image once the content view has a width.
            binding.contentView.post {
              ViewCompat.requestApplyInsets(binding.contentView)
            }
          }
        }
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + systemBarInsets.top
          }
          setPadding(binding.toolbar.paddingLeft, systemBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
      // Same handling as case 1: root padding and toolbar only, sized from the status-bar top.
      3 -> with(activity as FeedbackMyListActivity){
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + statusBarInsets.top
          }
          setPadding(binding.toolbar.paddingLeft, statusBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
      4 -> with(activity as HomePhbActivity){
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        // This activity's views come from homeEpisodePhbLayoutBinding, and the image sized here is
        // ivBg rather than ivTop.
        with(homeEpisodePhbLayoutBinding.ivBg){
          val width = homeEpisodePhbLayoutBinding.contentView.width
          if(width > 0){
            val height = (width * 0.53435117f).toInt()
            updateLayoutParams<ConstraintLayout.LayoutParams>{
              dimensionRatio = null
              this.height = height + systemBarInsets.top
            }
          } else {
            // The deferred request is made on this binding's content view, the same view whose
            // width is measured.
            homeEpisodePhbLayoutBinding.contentView.post {
              ViewCompat.requestApplyInsets(homeEpisodePhbLayoutBinding.contentView)
            }
          }
        }
        with(homeEpisodePhbLayoutBinding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + systemBarInsets.top
          }
          setPadding(homeEpisodePhbLayoutBinding.toolbar.paddingLeft, systemBarInsets.top, homeEpisodePhbLayoutBinding.toolbar.paddingRight, 0)
        }
      }
      // Same steps and factor as case 0, using the status-bar top inset.
      5 -> with(activity as LikeReceivedListActivity){
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.ivTop){
          val width = binding.contentView.width
          if(width > 0){
            val height = (width * 0.53435117f).toInt()
            updateLayoutParams<ConstraintLayout.LayoutParams>{
              dimensionRatio = null
              this.height = height + statusBarInsets.top
            }
          } else {
            binding.contentView.post {
              ViewCompat.requestApplyInsets(binding.contentView)
            }
          }
        }
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + statusBarInsets.top
          }
          setPadding(binding.toolbar.paddingLeft, statusBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
      6 -> with(activity as NewDramaReleaseActivity){
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.ivTop){
          val width = binding.contentView.width
          if(width > 0){
            // This case uses a smaller factor, e.g. a width of 1080 gives 475.42, truncated to
            // 475.
            val height = (width * 0.44020355f).toInt()
            updateLayoutParams<ConstraintLayout.LayoutParams>{
              dimensionRatio = null
              this.height = height + systemBarInsets.top
            }
          } else {
            binding.contentView.post {
              ViewCompat.requestApplyInsets(binding.contentView)
            }
          }
        }
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + systemBarInsets.top
          }
          setPadding(binding.toolbar.paddingLeft, systemBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
      // Same steps as case 0, but with its own factor for the image height.
      7 -> with(activity as PointsFlowDetailActivity){
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.ivTop){
          val width = binding.contentView.width
          if(width > 0){
            // E.g. a width of 1080 gives 634.81, and toInt truncates it to 634 rather than
            // rounding.
            val height = (width * 0.58778626f).toInt()
            updateLayoutParams<ConstraintLayout.LayoutParams>{
              dimensionRatio = null
              this.height = height + statusBarInsets.top
            }
          } else {
            binding.contentView.post {
              ViewCompat.requestApplyInsets(binding.contentView)
            }
          }
        }
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + statusBarInsets.top
          }
          setPadding(binding.toolbar.paddingLeft, statusBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
      // Same steps as case 0, with the largest factor in this listener.
      8 -> with(activity as SignInGiftActivity){
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.ivTop){
          val width = binding.contentView.width
          if(width > 0){
            // E.g. a width of 1080 gives 796.95, which truncates to 796.
            val height = (width * 0.7379135f).toInt()
            updateLayoutParams<ConstraintLayout.LayoutParams>{
              dimensionRatio = null
              this.height = height + statusBarInsets.top
            }
          } else {
            binding.contentView.post {
              ViewCompat.requestApplyInsets(binding.contentView)
            }
          }
        }
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + statusBarInsets.top
          }
          setPadding(binding.toolbar.paddingLeft, statusBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
      // Sizes from systemBars like case 2, but this binding measures and re-requests on container
      // instead of contentView.
      9 -> with(activity as SystemNotificationDetailActivity){
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.ivTop){
          // Width is taken from container, so the deferred request below must target the same view
          // to retry once it is measured.
          val width = binding.container.width
          if(width > 0){
            val height = (width * 0.53435117f).toInt()
            updateLayoutParams<ConstraintLayout.LayoutParams>{
              dimensionRatio = null
              this.height = height + systemBarInsets.top
            }
          } else {
            binding.container.post {
              ViewCompat.requestApplyInsets(binding.container)
            }
          }
        }
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + systemBarInsets.top
          }
          setPadding(binding.toolbar.paddingLeft, systemBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
      // Same steps and factor as case 2, using the systemBars top inset.
      10 -> with(activity as SystemNotificationListActivity){
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.ivTop){
          val width = binding.contentView.width
          if(width > 0){
            val height = (width * 0.53435117f).toInt()
            updateLayoutParams<ConstraintLayout.LayoutParams>{
              dimensionRatio = null
              this.height = height + systemBarInsets.top
            }
          } else {
            binding.contentView.post {
              ViewCompat.requestApplyInsets(binding.contentView)
            }
          }
        }
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + systemBarInsets.top
          }
          setPadding(binding.toolbar.paddingLeft, systemBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
      else -> with(activity as TradeOrderListActivity){
        // Reached for every caseId other than 0 to 10, so any unlisted value is treated as this
        // activity.
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        with(insets.getInsets(WindowInsetsCompat.Type.navigationBars())){
          v.setPadding(paddingLeft + this.left, paddingTop, paddingRight + this.right, paddingBottom + this.bottom)
        }
        with(binding.ivTop){
          val width = binding.contentView.width
          if(width > 0){
            val height = (width * 0.53435117f).toInt()
            updateLayoutParams<ConstraintLayout.LayoutParams>{
              dimensionRatio = null
              this.height = height + systemBarInsets.top
            }
          } else {
            binding.contentView.post {
              ViewCompat.requestApplyInsets(binding.contentView)
            }
          }
        }
        with(binding.toolbar){
          updateLayoutParams<ViewGroup.LayoutParams>{
            this.height = statusBarHeight + systemBarInsets.top
          }
          setPadding(binding.toolbar.paddingLeft, systemBarInsets.top, binding.toolbar.paddingRight, 0)
        }
      }
    }
    // The insets are returned unconsumed, so child views still receive them after this listener
    // has applied its padding.
    return insets
  }

}
