/*
 * Builds and runs the sign-in gift screen. createContentView inflates the layout, checks that
 * every required child exists and bundles the kept ones into binding. initViews then wires that
 * binding with inset padding, a navigation icon chosen by theme, a Glide-loaded background, click
 * listeners and two RecyclerViews. initData registers three LiveData observers on the view model
 * before starting two requests through RequestHelper, so later results reach the screen through
 * those observers. binding must be assigned by createContentView before initViews reads it, and
 * the lazy adapters are built on first access, which is when initViews attaches them.
 */
package com.talvatro.tianju.ui.activity

import app.tasks.SwitchLambda
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BannerStyle
import binding.ViewFinder
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvatro.tianju.base.BaseActivity
import request.RequestHelper
import h4.SignInGiftBinding
import androidx.core.view.ViewCompat
import app.util.EditTextUtil
import app.viewmodel.CurrentUserLambda
import app.viewmodel.FetchNoArgLambda
import app.callbacks2.ToastLambda
import app.viewmodel.ResponseHandlerLambda
import app.viewmodel.SignInViewModel
import app.cover.GridSpacingItemDecoration as TabLayoutListener
import app.ui.callbacks.ActivityInsetsListener as InsetsListener
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.SignInGiftCallback
import app.ui.callbacks.SignInGiftClickListener
import app.ui.callbacks.ViewModelFactory as ViewModelFactories
import w4.RewardListAdapter
import app.series.ui.SignInDayAdapter as SignInDaysAdapter

class SignInGiftActivity : BaseActivity() {
    companion object {
        const val INITIAL_STATE = 0
    }

    lateinit var binding: SignInGiftBinding
    @JvmField
    var lastLoadTime: Long = 0L
    @JvmField
    var pendingTitle: String? = null

    /**
     * Created by the shared factory on first access; the cast throws ClassCastException if the
     * factory returns any other type.
     */
    val viewModel: SignInViewModel by lazy {
        ViewModelFactories.signInGiftViewModel.invoke() as SignInViewModel
    }
    val giftAdapter: SignInDaysAdapter by lazy {
        ViewModelFactories.giftAdapter.invoke() as SignInDaysAdapter
    }
    val recordAdapter: RewardListAdapter by lazy {
        // Built through SwitchLambda with this activity, on first access from initViews, which
        // attaches it to the reward list.
        SwitchLambda(this, 25).invoke() as RewardListAdapter
    }

    override fun initData() {
        // Each observer wraps a SignInGiftCallback holding this activity and a distinct index, 0,
        // 1 and 2, one for each of the three streams; all three are registered before either
        // request below is started.
        viewModel.signInDays.observe(this,
            LiveDataObserver(18, SignInGiftCallback(this, 0)))
        viewModel.rewards.observe(this,
            LiveDataObserver(18, SignInGiftCallback(this, 1)))
        viewModel.records.observe(this,
            LiveDataObserver(18, SignInGiftCallback(this, 2)))

        // Each request hands RequestHelper the view model, a call lambda and two handler lambdas;
        // the two requests are started one after the other without waiting, so their results can
        // arrive in either order.
        RequestHelper.launchRequest(
            viewModel,
            CurrentUserLambda(),
            ResponseHandlerLambda(viewModel, 0),
            ResponseHandlerLambda(viewModel, 1)
        )
        RequestHelper.launchRequest(
            viewModel,
            FetchNoArgLambda(),
            ResponseHandlerLambda(viewModel, 4),
            ToastLambda(1, true)
        )
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        // Inflated with no parent and attachToRoot false; the root is returned to the caller
        // rather than attached here.
        val view = layoutInflater.inflate(2131492960, null, false)
        // Fails with the resource name of the first required view that is missing
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // These two lookups, and those of the other views never stored in binding, keep no result;
        // they only make a missing view fail now with its resource name instead of later.
        ViewFinder.findChildViewById(view, 2131296443) as ConstraintLayout? ?: missingView(2131296443)
        ViewFinder.findChildViewById(view, 2131296444) as ConstraintLayout? ?: missingView(2131296444)
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        val root = view as ConstraintLayout
        ViewFinder.findChildViewById(view, 2131296766) as ImageView? ?: missingView(2131296766)
        val firstImage = ViewFinder.findChildViewById(view, 2131296797) as ImageView? ?: missingView(2131296797)
        val secondImage = ViewFinder.findChildViewById(view, 2131296837) as ImageView? ?: missingView(2131296837)
        val thirdImage = ViewFinder.findChildViewById(view, 2131296887) as ImageView? ?: missingView(2131296887)
        val firstList = ViewFinder.findChildViewById(view, 2131297278) as RecyclerView? ?: missingView(2131297278)
        val secondList = ViewFinder.findChildViewById(view, 2131297303) as RecyclerView? ?: missingView(2131297303)
        ViewFinder.findChildViewById(view, 2131297321) as NestedScrollView? ?: missingView(2131297321)
        val toolbar = ViewFinder.findChildViewById(view, 2131297541) as Toolbar? ?: missingView(2131297541)
        val firstText = ViewFinder.findChildViewById(view, 2131297587) as TextView? ?: missingView(2131297587)
        val secondText = ViewFinder.findChildViewById(view, 2131297615) as TextView? ?: missingView(2131297615)
        val thirdText = ViewFinder.findChildViewById(view, 2131297690) as TextView? ?: missingView(2131297690)
        val fourthText = ViewFinder.findChildViewById(view, 2131297742) as TextView? ?: missingView(2131297742)
        val fifthText = ViewFinder.findChildViewById(view, 2131297759) as TextView? ?: missingView(2131297759)
        ViewFinder.findChildViewById(view, 2131297860) as TextView? ?: missingView(2131297860)

        // The argument order must match the binding's constructor; root fills two slots.
        binding = SignInGiftBinding(root, root, firstImage, secondImage, thirdImage, firstList, secondList,
            toolbar, firstText, secondText, thirdText, fourthText, fifthText)
        return root
    }

    override fun initViews() {
        val typedValue = TypedValue()
        // Uses the theme's actionBarSize when it resolves and a dimension resource otherwise; for
        // example, 56dp at density 3.0 gives 168 px.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099975)
        }
        // The layout's own padding is read before the listener is installed, so the listener
        // receives the original values together with the action bar height.
        val paddingLeft = binding.contentLayout.paddingLeft
        val paddingTop = binding.contentLayout.paddingTop
        val paddingRight = binding.contentLayout.paddingRight
        val paddingBottom = binding.contentLayout.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout,
            InsetsListener(paddingLeft, paddingTop, paddingRight, paddingBottom, this, actionBarHeight,
                8
            ))
        // Requests a new insets pass so the listener just installed runs even if insets were
        // already dispatched.
        ViewCompat.requestApplyInsets(binding.contentLayout)

        // Night mode is read from the current configuration: the light status-bar appearance is
        // used only outside night mode, and each mode gets its own navigation icon.
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)
        (binding.toolbar as Toolbar).navigationIcon = ContextCompat.getDrawable(this,
            if (isDarkMode) 2131689480 else 2131689479
        )

        // Loads a drawable resource through Glide with the BannerStyle transformation into the
        // background image, tied to this activity's lifecycle.
        Glide.get(this).requestManagerRetriever.get(this)
            .`as`(Drawable::class.java)
            .load(2131689769)
            .transform(BannerStyle())
            .into(binding.backgroundImage as ImageView)

        (binding.toolbar as Toolbar).setNavigationOnClickListener(
            SignInGiftClickListener(this, 0))
        // One listener instance serves both the back icon and the back text, so both act the same.
        val backClickListener = SignInGiftClickListener(this, 1)
        (binding.backIcon as ImageView).setOnClickListener(backClickListener)
        (binding.backText as TextView).setOnClickListener(backClickListener)
        (binding.helpIcon as ImageView).setOnClickListener(
            SignInGiftClickListener(this, 2))
        (binding.helpText as TextView).setOnClickListener(
            SignInGiftClickListener(this, 3))
        // 8dp converted to pixels, used as the spacing for the four-column gift grid.
        val spacing = EditTextUtil.dpToPx(8f)
        (binding.giftGrid as RecyclerView).layoutManager = GridLayoutManager(this, 4)
        (binding.giftGrid as RecyclerView).adapter = giftAdapter
        (binding.giftGrid as RecyclerView).setHasFixedSize(true)
        // The guard stops a second decoration from being added if initViews runs again on the same
        // RecyclerView, which would apply the spacing twice.
        if ((binding.giftGrid as RecyclerView).itemDecorationCount == 0) {
            (binding.giftGrid as RecyclerView).addItemDecoration(TabLayoutListener(4, spacing, false))
        }
        (binding.rewardList as RecyclerView).layoutManager = LinearLayoutManager(this)
        (binding.rewardList as RecyclerView).adapter = recordAdapter
        (binding.rewardList as RecyclerView).setHasFixedSize(true)
    }
}
