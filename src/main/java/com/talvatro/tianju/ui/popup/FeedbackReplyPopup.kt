/*
 * Shows a bottom popup where the user writes a reply to a feedback order, attaches up to three
 * images, and sends it. Sending runs as a chain. The click snapshots imageItems into items.
 * loadSelectedImage then uploads one image at a time, and each uploadSuccess stores the returned
 * URL and advances selectedIndex. Once the index passes the end, submitFeedback posts the text and
 * the joined URLs. isSending disables the send button for the whole chain and is cleared on upload
 * failure, on the reply result, or on dismissal. The observers are registered in onCreate and
 * removed in onDismiss.
 */
package com.talvatro.tianju.ui.popup

import app.series.ui.ImagePickerAdapter
import app.ui.callback.FeedbackReplyPermissionAction
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.FeedbackReplyParam
import app.cover.AppUtils
import app.cover.PictureImageEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import helper.PictureEngine
import listener.ImagePickResultCallback
import upload.FeedbackImage
import app.keyboard.KeyboardUtils
import request.RequestHelper
import app.callbacks2.AccountViewModel as CommonRequestModel
import app.callbacks2.FeedbackReplyRequest
import app.callbacks2.FeedbackResultHandler as FeedbackRequestCallback
import app.callbacks2.FeedbackViewModel

/**
 * 反馈消息回复弹窗。
 *
 * 职责：
 * - 渲染回复文本与最多 3 张图片输入区
 * - 提交前逐张上传已选图片
 * - 提交反馈回复
 */
class FeedbackReplyPopup(
    val activity: AppCompatActivity,
    private val orderId: String,
    val onSuccess: () -> Unit,
) : NavigationBarBottomPopupView(activity) {

    private val feedbackViewModel: FeedbackViewModel by lazy { FeedbackViewModel() }
    private val commonRequestModel: CommonRequestModel by lazy { CommonRequestModel() }
    private val imageAdapter by lazy { FeedbackReplyPermissionAction(this, 1).invoke() as ImagePickerAdapter }

    lateinit var etReply: EditText
    private lateinit var btnSend: TextView

    /**
     * Images the user has attached; pickImages keeps the total at three or fewer, and
     * submitFeedback reads their url fields.
     */
    val imageItems = arrayListOf<FeedbackImage>()
    /**
     * Handed back to the picker as its preselected data.
     */
    val selectedImagePaths = arrayListOf<LocalMedia>()
    var isSending = false
    var items: MutableList<FeedbackImage> = ArrayList() // 所有待上传的图片项
    /**
     * Points at the image being uploaded; it only advances on uploadSuccess, so uploads run
     * strictly one after another.
     */
    var selectedIndex = 0 // 当前正在处理的图片索引

    override fun getImplLayoutId(): Int = R.layout.popup_feedback_reply

    override fun getPopupHeight(): Int = resources.getDimensionPixelSize(R.dimen.dp_592)

    override fun onCreate() {
        etReply = findViewById(R.id.et_reply)
        btnSend = findViewById(R.id.btn_send)
        val btnClose = findViewById<ImageView>(R.id.iv_close)

        btnClose.setOnClickListener { dismiss() }
        val rvImages = findViewById<RecyclerView>(R.id.rv_images)
        rvImages.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvImages.adapter = imageAdapter
        refreshImageAdapter()

        etReply.doAfterTextChanged { updateSendButton() }

        btnSend.setOnClickListener {
            isSending = true
            updateSendButton()
            // toMutableList copies the list but not the FeedbackImage objects, so writing url
            // through items also updates the entries in imageItems that submitFeedback reads.
            items = imageItems.toMutableList()
            // With no images attached, items is empty and loadSelectedImage goes straight to
            // submitFeedback.
            selectedIndex = 0
            loadSelectedImage()
        }
        updateSendButton()

        // Writes the URL into the image at selectedIndex, then moves on; e.g. with two images, the
        // second success sets selectedIndex to 2, which is outside indices 0..1, so the reply is
        // submitted.
        commonRequestModel.uploadSuccess.observe(this) { url ->
            items[selectedIndex].url = url
            selectedIndex++
            loadSelectedImage()
        }

        // A failed upload ends the chain without submitting; the button becomes usable again and
        // the next click restarts from the first image.
        commonRequestModel.uploadFailure.observe(this) {
            isSending = false
            updateSendButton()
        }

        // A null result is handled like a failure: the popup stays open and only the button state
        // is refreshed.
        feedbackViewModel.replyResult.observe(this) { success ->
            if (isSending) {
                isSending = false
                LoadingPopup.currentRef?.get()?.dismiss()
                LoadingPopup.currentRef = null
            }
            updateSendButton()
            if (success == true) {
                dismiss()
                onSuccess()
            }
        }
        // Posting defers the focus request until the view has been laid out and attached.
        etReply.post {
            etReply.requestFocus()
        }
    }

    override fun onDismiss() {
        KeyboardUtils.hideKeyboard(etReply)
        if (isSending) {
            isSending = false
            LoadingPopup.currentRef?.get()?.dismiss()
            LoadingPopup.currentRef = null
        }
        commonRequestModel.uploadSuccess.removeObservers(this)
        commonRequestModel.uploadFailure.removeObservers(this)
        feedbackViewModel.replyResult.removeObservers(this)

        super.onDismiss()
    }

    /**
     * 跳转图片选择器，仅补充剩余可选数量。
     */
    fun pickImages() {
        // e.g. with two images attached remain is 1, so the picker opens in single mode; with none
        // attached remain is 3 and multi mode is used.
        val remain = 3 - imageItems.size
        if (remain <= 0) return

        val model = PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
        model.setSelectionMode(if (remain > 1) 2 else 1)
        model.setImageEngine(PictureImageEngine)
        model.setSelectedData(selectedImagePaths)
        // 单选模式下最多 1 张，否则最多 3 张
        model.setMaxSelectNum(if (remain > 1) 3 else 1)
        model.isPreviewImage(true)
        model.setSandboxFileEngine(PictureEngine())
        model.isOriginalControl(true)
        model.forResult(ImagePickResultCallback(this))
    }

    /**
     * 将当前 imageItems 同步到 Adapter。
     */
    fun refreshImageAdapter() {
        imageAdapter.setImages(imageItems.toList())
    }

    fun loadSelectedImage() {
        // 所有图片处理完成，提交反馈
        if (selectedIndex !in items.indices) {
            submitFeedback()
        } else {
            commonRequestModel.uploadImage(items[selectedIndex].path)
        }
    }

    //提交回复内容
    fun submitFeedback() {
        // Blank or missing URLs are dropped and the rest are joined with commas; e.g. "a", null
        // and "" give "a", and no usable URL gives null rather than an empty string.
        val picUrl =
            imageItems.mapNotNull { it.url?.takeIf { value -> value.isNotBlank() } }.joinToString(",")
                .takeIf { it.isNotBlank() }
        val param = FeedbackReplyParam(
            orderId,
            etReply.text?.toString()?.trim().orEmpty(),
            picUrl,
        )
        RequestHelper.request(
            feedbackViewModel,
            FeedbackReplyRequest(param),
            FeedbackRequestCallback(feedbackViewModel, 3),
            FeedbackRequestCallback(feedbackViewModel, 4),
        )
    }

    /**
     * 根据输入内容与发送状态刷新发送按钮。
     */
    fun updateSendButton() {
        // The isInitialized checks let this be called before onCreate binds the views without
        // throwing; sending needs non-blank trimmed text and no send in progress.
        val canSend = ::etReply.isInitialized &&
                etReply.text?.toString()?.trim().orEmpty().isNotEmpty() && !isSending
        if (::btnSend.isInitialized) {
            btnSend.isEnabled = canSend
            btnSend.alpha = if (canSend) 1f else 0.5f
        }
    }
}
