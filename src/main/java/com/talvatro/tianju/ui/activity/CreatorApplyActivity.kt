package com.talvatro.tianju.ui.activity

import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import R.MultiListener
import adapter.SwitchClickListener
import app.callbacks2.CreatorApplyViewModel
import app.callbacks2.UserViewModel
import app.databinding.ActivityCreatorApplyBinding
import app.player.GenderSelectListener
import app.player.TaskRunner
import app.popup.OptionPicker
import app.cover.AppUtils
import app.ui.callbacks.CreatorApplyBindingLambda
import app.ui.callbacks.CreatorApplyClickListener
import app.ui.callbacks.CreatorApplyTextWatcher
import app.ui.callbacks.LiveDataObserver
import app.ui.inset.InsetsPaddingListener
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.UserInfoBean
import helper.LoadingHelper

/**
 * The creator application form, in two steps: the applicant's details (filled from the profile
 * where blank), then the links to their works and their social accounts. The form is sent
 * through CreatorApplyViewModel; on success the status page replaces this one.
 */
class CreatorApplyActivity : BaseActivity() {
    companion object {
        /** The add-link control: appends an empty link row. */
        @JvmStatic
        fun handleActionClick(activity: CreatorApplyActivity) = activity.addLinkItem()
    }

    lateinit var binding: ActivityCreatorApplyBinding
    val viewModelLazy: Lazy<CreatorApplyViewModel> = lazy { CreatorApplyViewModel() }
    private val userViewModel by lazy { UserViewModel() }

    /** The gender picker. */
    var optionPicker: OptionPicker? = null

    /** The chosen gender: 0 male, 1 female, 2 not set, -1 none chosen yet. */
    var selectedGender = -1
    var genderIndex: Int
        get() = selectedGender
        set(value) {
            selectedGender = value
        }
    val selectedOptionIndex: Int get() = selectedGender

    /** 0 while the details are shown, 1 on the links step. */
    var currentStep = 0
    var isSubmitting = false
    private var loadingShown = false

    /** The link rows, in the order shown. */
    val itemViews = mutableListOf<View>()
    val linkItemViews: List<View> get() = itemViews

    private val genderLabels by lazy {
        listOf(getString(R.string.male), getString(R.string.female), getString(R.string.not_setting))
    }

    override fun createContentView(): View {
        setupEdgeToEdge()
        binding = ActivityCreatorApplyBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        val typedValue = TypedValue()
        val barHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.action_bar_height)
        }
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.contentLayout,
            InsetsPaddingListener(barHeight, InsetsPaddingListener.TYPE_CREATOR_APPLY, this),
        )
        binding.contentLayout.post(TaskRunner(this, 28))

        binding.toolbar.setNavigationOnClickListener(CreatorApplyClickListener(this, 0))
        binding.genderRow.setOnClickListener(CreatorApplyClickListener(this, 3))
        binding.btnPrev.setOnClickListener(CreatorApplyClickListener(this, 4))
        binding.btnNext.setOnClickListener(CreatorApplyClickListener(this, 5))
        binding.btnAddLink.setOnClickListener(CreatorApplyClickListener(this, 6))
        listOf(binding.etNickname, binding.etMobile, binding.etEmail, binding.etRealName, binding.etIdNumber)
            .forEachIndexed { index, editText -> editText.addTextChangedListener(CreatorApplyTextWatcher(this, index)) }

        val labels = genderLabels
        optionPicker = OptionPicker(
            this,
            R.layout.popup_creator_apply_option,
            { position -> GenderSelectListener(this, labels, 1).onGenderSelected(position) },
            { view -> MultiListener(this, 0).f(view) },
        ).apply { setItems(labels) }

        addLinkItem()
        showStep(0)
    }

    override fun initData() {
        viewModelLazy.value.successFlag.observe(this, LiveDataObserver(CreatorApplyBindingLambda(this, 1)))
        userViewModel.userResult.observe(this) { user: UserInfoBean? ->
            if (user != null) CreatorApplyBindingLambda(this, 0)(user)
        }
        userViewModel.onCompleteRefresh()
    }

    fun genderText(index: Int): String = genderLabels.getOrElse(index) { genderLabels[2] }

    /** The gender code the server takes for a picker index: 1 male, 2 female, 0 not set. */
    fun getOptionValue(index: Int): String = when (index) {
        0 -> "1"
        1 -> "2"
        else -> "0"
    }

    fun showStep(step: Int) {
        currentStep = step
        binding.stepBasic.visibility = if (step == 0) View.VISIBLE else View.GONE
        binding.stepLinks.visibility = if (step == 0) View.GONE else View.VISIBLE
        binding.btnPrev.visibility = if (step == 0) View.GONE else View.VISIBLE
        binding.btnNext.setText(if (step == 0) R.string.creator_apply_next else R.string.creator_apply_submit)
        updateSubmitState()
    }

    /**
     * Whether the details are complete: nickname, mobile, real name and ID number filled, and the
     * email, when given, well formed. With [showToast] the first fault is shown.
     */
    fun validateStep(showToast: Boolean): Boolean {
        val required = listOf(binding.etNickname, binding.etMobile, binding.etRealName, binding.etIdNumber)
        if (required.any { it.text?.toString().isNullOrBlank() }) {
            if (showToast) AppUtils.showToast(getString(R.string.creator_apply_form_incomplete))
            return false
        }
        val email = binding.etEmail.text?.toString()?.trim().orEmpty()
        if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            if (showToast) AppUtils.showToast(getString(R.string.creator_apply_email_invalid))
            return false
        }
        return true
    }

    /** The next/submit control is enabled while the details are complete and nothing is being sent. */
    fun updateSubmitState() {
        binding.btnNext.isEnabled = !isSubmitting && validateStep(false)
        if (!isSubmitting && loadingShown) {
            loadingShown = false
            LoadingHelper.hide()
        }
    }

    fun onInputChanged() = updateSubmitState()

    fun onFormChanged() = updateSubmitState()

    fun showLoading() {
        loadingShown = true
        LoadingHelper.show(this, false)
    }

    /** Sizes the header image from the width of topBg, once it is measured. */
    fun adjustTopBgHeight() {
        val width = binding.topBg.width
        if (width <= 0) return
        val params = binding.ivTop.layoutParams as ConstraintLayout.LayoutParams
        params.height = (width * 0.48346055f).toInt()
        params.dimensionRatio = null
        binding.ivTop.layoutParams = params
    }

    fun addLinkItem() {
        val item = layoutInflater.inflate(R.layout.item_creator_apply_link, binding.itemContainer, false)
        item.findViewById<View>(R.id.iv_delete).setOnClickListener(SwitchClickListener(3, this, item))
        (binding.itemContainer as LinearLayout).addView(item)
        itemViews.add(item)
        refreshItemViews()
    }

    /** The remove control shows only while more than one link row stands. */
    fun refreshItemViews() {
        val removable = itemViews.size > 1
        itemViews.forEach { it.findViewById<View>(R.id.iv_delete).visibility = if (removable) View.VISIBLE else View.GONE }
    }
}
