/*
 * Builds the redeem-center screen from one inflated layout and a shared view model.
 * createContentView checks the required child views in a fixed order and stores the ones it keeps
 * in binding; initViews reads binding, so it needs createContentView to have run first. initData
 * subscribes the screen to three view-model streams. initViews fits the root to window insets,
 * points the blur view at the top image, wires the toolbar and redeem button, and then asks the
 * view model to refresh, whose results come back through those subscriptions.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import binding.ViewFinder
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.talvatro.tianju.databinding.ActivityRedeemCenterBinding
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.ui.view.BackdropBlurView
import com.talvatro.tianju.ui.view.CircleImageView
import app.ui.inset.InsetsPaddingListener
import app.viewmodel.RecordViewModel
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.RedeemCenterClickListener
import app.ui.callbacks.RedeemCenterCallback as RedeemCenterObserver
import app.ui.callbacks.ViewModelFactory

/**
 * 登记码兑换中心页面
 */
class RedeemCenterActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    val viewModel: RecordViewModel by lazy(ViewModelFactory.redeemCenter)

    /**
     * Assigned only in createContentView, and only after every lookup has succeeded; reading it
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityRedeemCenterBinding

    /** The redeem code last submitted, kept for the redeem events. */
    var inputText: String = ""

    // 登记码查询结果
    var cdKeyQuery: CdKeyQueryBean? = null

    override fun initData() {
        bindViewModels(viewModel)

        // All three streams use the same observer class, told apart only by the trailing index 0,
        // 1 or 2.
        viewModel.inviteCodeResult.observe(this, LiveDataObserver(8, RedeemCenterObserver(this, 0)))
        viewModel.refreshResult.observe(this, LiveDataObserver(8, RedeemCenterObserver(this, 1)))
        viewModel.loadMoreResult.observe(this, LiveDataObserver(8, RedeemCenterObserver(this, 2)))
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492947, null, false)
        // id always holds the ID being looked up, and it is advanced before each lookup. When a
        // lookup returns null and the run block is left, the code after the block can then name
        // exactly that view.
        var id = 2131296417
        // 依次查找布局中必需的子视图，缺失时按其 ID 抛出异常
        run {
            val btnRedeem = ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131296442
            ViewFinder.findChildView<ConstraintLayout>(view, id) ?: return@run
            // The inflated root itself is cast and used as the root. The view found just above is
            // only checked to exist.
            val root = view as ConstraintLayout
            id = 2131296597
            val etCode = ViewFinder.findChildView<EditText>(view, id) ?: return@run
            id = 2131296756
            val ivAvatar = ViewFinder.findChildView<CircleImageView>(view, id) ?: return@run
            id = 2131296887
            val ivTop = ViewFinder.findChildView<ImageView>(view, id) ?: return@run
            id = 2131297197
            val blurView = ViewFinder.findChildView<BackdropBlurView>(view, id) ?: return@run
            id = 2131297314
            val scrollView = ViewFinder.findChildView<NestedScrollView>(view, id) ?: return@run
            id = 2131297541
            val toolbar = ViewFinder.findChildView<Toolbar>(view, id) ?: return@run
            id = 2131297645
            ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131297646
            ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131297743
            val tvInfo = ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131297789
            ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131297790
            ViewFinder.findChildView<TextView>(view, id) ?: return@run
            // root fills both the first and the third argument. Views that were only checked to
            // exist are not stored.
            binding = ActivityRedeemCenterBinding(root, btnRedeem, root, etCode, ivAvatar, ivTop, blurView, scrollView, toolbar, tvInfo, 3)
            return root
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        val tv = TypedValue()
        // Takes the action bar height from the theme attribute, converted to pixels for this
        // display. If the theme doesn't define it, a dimension resource is used instead.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099975)
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.container, InsetsPaddingListener(actionBarHeight, 18, this))

        // Asks for insets to be dispatched again, so the listener installed above receives them
        // now.
        ViewCompat.requestApplyInsets(binding.container)
        binding.blurView.setBlurSource(binding.ivTop)
        val uiMode = resources.configuration.uiMode
        setLightStatusBars(true)

        // 设置标题栏
        binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, 2131689480))
        setLightStatusBars(false)

        binding.toolbar.setNavigationOnClickListener(RedeemCenterClickListener(this, 0))

        binding.btnRedeem.setOnClickListener(RedeemCenterClickListener(this, 1))

        // Results of this refresh arrive through the observers registered in initData.
        RecordViewModel.refreshAll(viewModel)
    }
}
