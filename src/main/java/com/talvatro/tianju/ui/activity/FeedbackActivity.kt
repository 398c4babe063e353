/*
 * Feedback screen where the user picks a type, writes content and attaches up to three images
 * before submitting. createContentView checks every required child view and builds the binding.
 * initData registers observers on three view models, with this activity as owner. initViews sets
 * up insets, the type list, the image strip and the submit button, then starts loading.
 * uploadNextImage uploads imageItems one image per call and, once currentImageIndex passes the
 * end, calls submitFeedback, which sends the type's dictionary value, the trimmed text and the
 * comma-joined remote image URLs.
 */
package com.talvatro.tianju.ui.activity

import app.series.ui.FeedbackTypeAdapter
import app.series.ui.ImagePickerAdapter

import adapterutil.AdapterBinder as AdapterClickBinder

import android.content.res.Configuration
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.ui.callbacks.LiveDataObserver as Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import binding.ViewFinder

import app.dispatch.PlayerCallbackAdapter

import helper.LoadingHelper
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.param.FeedbackSubmitParam

import helper.PictureCropEngine

import app.databinding.ActivityFeedbackBinding

import viewutil.setupRecyclerView

import app.cover.PictureImageEngine

import app.ui.inset.InsetsPaddingListener

import androidx.core.view.ViewCompat

import upload.FeedbackImage as ImageItem


import app.ui.callbacks.FeedbackPermissionLambda as FeedbackAdapterFactory
import app.ui.callbacks.FeedbackClickListener
import app.ui.callbacks.FeedbackLambda as FeedbackObserver
import app.ui.callbacks.ClickHandler as ItemClickHandler

import app.viewmodel.DispatchMode
import app.callbacks2.FeedbackSubmitRequest as FeedbackSubmitCoroutine
import app.callbacks2.FeedbackViewModel
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.callbacks2.FeedbackResultHandler as ObserverWrapper
import app.viewmodel.RecordViewModel

/**
 * 反馈页：类型选择 + 内容 + 图片附件。
 */
class FeedbackActivity : BaseActivity() {

    /**
     * Assigned in createContentView; initViews and resetSubmitState read it, so neither may run
     * before it.
     */
    lateinit var binding: ActivityFeedbackBinding
    /**
     * Null until a type is chosen; while it is null, submitFeedback stops and resets the submit
     * state.
     */
    var feedbackType: FeedbackTypeBean? = null
    var submitting = false
    /**
     * Index into imageItems of the next image to upload. uploadNextImage only reads it, so it must
     * be advanced between calls for the loop to reach submitFeedback.
     */
    var currentImageIndex = 0
    /**
     * Each view model is created on first access, which happens in initData or initViews.
     */
    val feedbackViewModel by lazy { FeedbackViewModel() }
    val attachmentViewModel by lazy { RecordViewModel() }
    val uploadViewModel by lazy { GlobalViewModel() }
    val typeModel by lazy { FeedbackTypeAdapter(2131493074, null) }
    /**
     * Currently attached images. pickImages never lets the picker go past three of them, and
     * submitFeedback takes remoteUrl from these entries.
     */
    val selectedImages = ArrayList<ImageItem>()
    /**
     * Passed into the picker builder in pickImages.
     */
    val selectedMedia = ArrayList<LocalMedia>()

    /**
     * FeedbackAdapterFactory serves as the lazy initializer, so the adapter is built on first
     * access in initViews.
     */
    val typeAdapter: ImagePickerAdapter by lazy { FeedbackAdapterFactory(this, 1)() as ImagePickerAdapter }

    /** 待上传的图片列表，按 [currentImageIndex] 逐张上传。 */
    var imageItems: MutableList<ImageItem> = ArrayList()

    /**
     * Puts the screen back into a submittable state; submitFeedback calls it when no type is
     * selected.
     */
    fun resetSubmitState() {
        submitting = false
        binding.tvSubmit.setEnabled(true)
        // 关闭 LoadingPopup
        LoadingHelper.hide()
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492929, null, false)
        // 逐个查找必需的子视图，缺失时抛出异常
        var missingId = 2131296427
        // Same early-exit pattern as the lookups above: a failed lookup leaves run with missingId
        // naming the absent view. Several views are only checked for presence and not kept, and
        // root fills two binding arguments.
        run {
            val firstTextView = ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131296439
            ViewFinder.findChildViewById(view, missingId) as ConstraintLayout? ?: return@run
            missingId = 2131296440
            ViewFinder.findChildViewById(view, missingId) as ConstraintLayout? ?: return@run
            missingId = 2131296445
            ViewFinder.findChildViewById(view, missingId) as ConstraintLayout? ?: return@run
            val root = view as ConstraintLayout
            missingId = 2131296607
            val contentEditText = ViewFinder.findChildViewById(view, missingId) as EditText? ?: return@run
            missingId = 2131296887
            val imageView = ViewFinder.findChildViewById(view, missingId) as ImageView? ?: return@run
            missingId = 2131297283
            val firstRecyclerView = ViewFinder.findChildViewById(view, missingId) as RecyclerView? ?: return@run
            missingId = 2131297305
            val secondRecyclerView = ViewFinder.findChildViewById(view, missingId) as RecyclerView? ?: return@run
            missingId = 2131297314
            ViewFinder.findChildViewById(view, missingId) as NestedScrollView? ?: return@run
            missingId = 2131297541
            val toolbar = ViewFinder.findChildViewById(view, missingId) as Toolbar? ?: return@run
            missingId = 2131297612
            val secondTextView = ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297613
            ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297637
            ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297638
            ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297737
            ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297845
            ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297866
            ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297879
            ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297880
            ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297887
            ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            binding = ActivityFeedbackBinding(
                root, firstTextView, root, contentEditText, imageView,
                firstRecyclerView, secondRecyclerView, toolbar, secondTextView
            )
            return root
        }
        // Reached only through return@run; the message carries the resource name of the first view
        // that was not found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun initData() {
        // Only feedbackViewModel is passed here; attachmentViewModel and uploadViewModel are
        // observed below without it.
        bindViewModels(feedbackViewModel)

        // 反馈类型数据变化
        feedbackViewModel.typeResult.observe(this, Observer(FeedbackObserver(this, 0)))

        // Every observer is a FeedbackObserver on this activity, told apart by an integer code
        // from 0 to 4. Observing with this activity as owner ties each one to its lifecycle.
        attachmentViewModel.inviteCodeResult.observe(this, Observer(FeedbackObserver(this, 1)))

        // 图片上传：结果
        uploadViewModel.uploadResult.observe(this, Observer(FeedbackObserver(this, 2)))
        // 图片上传：异常
        uploadViewModel.uploadError.observe(this, Observer(FeedbackObserver(this, 3)))

        // 提交结果
        feedbackViewModel.submitResult.observe(this, Observer(FeedbackObserver(this, 4)))
    }

    override fun initViews() {
        // 处理沉浸式布局的窗口插入
        val tv = TypedValue()
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics) else resources.getDimensionPixelSize(R.dimen.common_dp_navigation_height)
        // Padding comes from the action bar height resolved above, or from
        // common_dp_navigation_height when the theme lacks actionBarSize.
        ViewCompat.setOnApplyWindowInsetsListener(binding.clRoot, InsetsPaddingListener(actionBarHeight, 12, this))
        // Requested right after the listener is set, so the current insets are applied at once.
        ViewCompat.requestApplyInsets(binding.clRoot)

        // 根据夜间模式设置状态栏图标颜色
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Any value other than UI_MODE_NIGHT_YES counts as light mode.
        val isLightMode = nightModeFlags != Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(isLightMode)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // 反馈类型
        val flexLayoutManager = FlexboxLayoutManager(this)
        flexLayoutManager.flexDirection = FlexDirection.ROW
        flexLayoutManager.justifyContent = JustifyContent.FLEX_START
        // setupRecyclerView attaches typeModel with the flex layout manager; item clicks are
        // routed to ItemClickHandler with code 6.
        binding.rvType.setupRecyclerView(flexLayoutManager, typeModel)
        AdapterClickBinder.bindItemClick(typeModel, ItemClickHandler(this, 6))

        // 图片列表
        binding.rvImage.setLayoutManager(LinearLayoutManager(this, 0, false))
        // Orientation 0 with no reversal makes the image strip scroll horizontally.
        binding.rvImage.adapter = typeAdapter
        // Passes a copy, so later changes to selectedImages reach the adapter only through another
        // submitList call.
        typeAdapter.setImages(selectedImages.toList())

        // 提交反馈
        binding.tvSubmit.setOnClickListener(FeedbackClickListener(this, 1))

        // 页面初始化
        feedbackViewModel.loadTypes()
        // Both loads report through the FeedbackObserver instances registered in initData.
        attachmentViewModel.refresh()
    }

    // ==================== 图片选择 ====================

    fun pickImages() {
        // Free slots out of three: 0 attached gives 3, 2 attached gives 1, and 3 or more gives 0,
        // so the method returns without opening the picker.
        val remain = (3 - selectedImages.size).coerceAtLeast(0)
        if (remain == 0) return

        // With exactly one slot left the picker opens in single mode; otherwise it opens in multi
        // mode.
        val isSingle = remain == 1
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).apply {
            // 选择模式：1 单选，2 多选
            setSelectionMode(if (isSingle) 1 else 2)
            setImageEngine(PictureImageEngine)
            setSelectedData(selectedMedia)
            // The limit follows the mode: 1 in single mode, otherwise remain, so 1 attached image
            // allows 2 more.
            setMaxSelectNum(if (isSingle) 1 else remain)
            isDisplayCamera(true)
            setCropEngine(PictureCropEngine())
            forResult(PlayerCallbackAdapter(this@FeedbackActivity, 24))
        }
    }

    // ==================== 提交反馈 ====================

    /** 上传当前索引的图片；全部上传完后提交反馈。 */
    fun uploadNextImage() {
        // Also covers an empty imageItems, where index 0 is already at the end and the feedback is
        // sent with no uploads. With two images, successive calls upload index 0, then 1, then
        // submit at 2.
        if (currentImageIndex >= imageItems.size) {
            submitFeedback()
            return
        }
        // Uploads by localPath; uploadResult and uploadError are the observed outputs of
        // uploadViewModel.
        uploadViewModel.uploadImage(imageItems[currentImageIndex].path)
    }

    fun submitFeedback() {
        // A null feedbackType ends the attempt through resetSubmitState, so the submit button is
        // usable again.
        val typeValue = feedbackType ?: run { resetSubmitState(); return }
        // Null text becomes an empty string, and surrounding whitespace is dropped.
        val content = binding.etContent.text?.toString()?.trim().orEmpty()
        // Only non-blank remote URLs are kept: remote URLs "a", null and " " yield "a". If none
        // remain, the joined string is empty and imageUrls becomes null. The URLs come from
        // selectedImages, not imageItems.
        val imageUrls = selectedImages
            .mapNotNull { it.url?.takeIf { s -> s.isNotBlank() } }
            .joinToString(",").takeIf { it.isNotBlank() }
        val viewModel = feedbackViewModel
        val param = FeedbackSubmitParam(typeValue.dictValue, content, imageUrls)
        // Runs FeedbackSubmitCoroutine under DispatchMode.Global with two ObserverWrapper
        // instances on the same view model, carrying codes 5 and 6.
        viewModel.launchRequest(
            FeedbackSubmitCoroutine(param),
            ObserverWrapper(viewModel, 5),
            ObserverWrapper(viewModel, 6),
            DispatchMode.Global
        )
    }

    /** Sizes the header again once the screen has its width: insets are applied anew. */
    fun adjustTopBgHeight() {
        ViewCompat.requestApplyInsets(binding.clRoot)
    }
}
