package com.talvatro.tianju.ui.popup

import A4.e0_2
import P4.a_2
import app.series.ui.CommentTypeAdapter
import app.series.ui.FeedbackTypeAdapter2
import adapters.LoginLocaleCallback
import android.support.v4.media.session.p_2
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.param.FeedbackSubmitParam
import app.cover.AppUtils
import app.cover.GridSpacingItemDecoration
import app.cover.MediaCallback
import common.MediaPickerHelper
import ext.launchRequest
import viewutil.setupRecyclerView
import loading.observeState
import app.callbacks2.AccountViewModel
import app.callbacks2.FeedbackResultHandler
import app.callbacks2.FeedbackSubmitRequest
import app.callbacks2.FeedbackViewModel
import app.callbacks2.RequestScope
import app.callbacks2.UserViewModel
import upload.FeedbackImage
import util.ScreenUtils

/**
 * Feedback form with a type, a description, contact details and up to three images. Images are
 * uploaded one at a time before the feedback itself is submitted.
 */
class VideoFeedbackDialog(private val activity: AppCompatActivity) : NavigationBarBottomPopupView(activity) {

    private val feedbackViewModel: FeedbackViewModel by lazy { FeedbackViewModel() }
    private val userRequestModel: UserViewModel by lazy { UserViewModel() }
    private val commonRequestModel: AccountViewModel by lazy { AccountViewModel() }
    private lateinit var etDesc: EditText
    private lateinit var etContact: EditText
    private lateinit var tvImageCount: TextView
    private lateinit var btnSubmit: TextView

    private val typeAdapter by lazy { FeedbackTypeAdapter2() }
    private var selectedType: FeedbackTypeBean? = null
    val selectedImagePaths = ArrayList<FeedbackImage>()
    val selectedImages = ArrayList<Any>()
    private val imageAdapter by lazy {
        CommentTypeAdapter(
            onAddClick = { pickImages() },
            onDeleteClick = { image ->
                selectedImagePaths.remove(image)
                refreshImages()
            }
        )
    }
    /**
     * The queue is a snapshot taken at submit time. Deleting an image during an upload therefore
     * cannot shift the indices still being walked.
     */
    private var uploadQueue: List<FeedbackImage> = ArrayList()
    private var uploadIndex = 0
    /**
     * Guards against double submission. Only resetSubmitState clears it.
     */
    private var submitting = false

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_video_feedback
    }

    override fun getPopupHeight(): Int {
        // 85% of the screen height, for example 2000 px gives 1700 px.
        return (ScreenUtils.getScreenHeight() * 0.85).toInt()
    }

    override fun onCreate() {
        etDesc = findViewById(R.id.feedbackEtDescription)
        etContact = findViewById(R.id.feedbackEtContact)
        tvImageCount = findViewById(R.id.imageNum)
        btnSubmit = findViewById(R.id.feedbackBtnSubmit)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { dismiss() }
        btnSubmit.setOnClickListener {
            if (submitting) {
                return@setOnClickListener
            }
            submitting = true
            btnSubmit.isEnabled = false
            // The snapshot and the zero index restart the upload chain from the first image. With
            // no images the chain goes straight to submitFeedback.
            uploadQueue = selectedImagePaths.toList()
            uploadIndex = 0
            uploadNext()
        }
        observeState(feedbackViewModel, this, activity)
        val typeLayoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        findViewById<RecyclerView>(R.id.feedbackRvTypeList).setupRecyclerView(
            layoutManager = typeLayoutManager,
            adapter = typeAdapter
        )
        typeAdapter.setOnItemClickListener { _, _, position ->
            val record = typeAdapter.getItem(position)
            selectedType = record
            typeAdapter.setSelectedIndex(position)
        }
        val listImages = findViewById<RecyclerView>(R.id.feedbackRvImageList)
        listImages.layoutManager = GridLayoutManager(context, 3)
        listImages.addItemDecoration(GridSpacingItemDecoration(3, resources.getDimensionPixelSize(R.dimen.widgetHeight_20), false))
        listImages.adapter = imageAdapter
        refreshImages()
        feedbackViewModel.loadFeedbackTypes()
        userRequestModel.onCompleteRefresh()
        // Options come only from the "feedback_type" dictionary, and the first is preselected. If
        // that dictionary is missing, the list stays empty and selectedType becomes null, so
        // submitting just resets the form.
        feedbackViewModel.feedbackLiveData.observe(this) { list ->
            val type = list.firstOrNull { it.dictType == "feedback_type" }
            val items = type?.dictCodeList.orEmpty()
            typeAdapter.clearItems()
            typeAdapter.addItems(items)
            typeAdapter.setSelectedIndex(0)
            selectedType = items.firstOrNull()
        }
        userRequestModel.userResult.observe(this) {
            etContact.setText(it?.phone.orEmpty())
        }
        // Result of one upload. Non-blank data with images present moves on to the next queued
        // image. Blank data, or no images, submits right away.
        commonRequestModel.accountLiveData.observe(this) {
            if (!it.data.isNullOrBlank()) {
                tvImageCount.text = activity.getString(R.string.text_already_upload_image_piece, selectedImagePaths.size)
                if (selectedImagePaths.isNotEmpty()) {
                    uploadIndex += 1
                    uploadNext()
                    return@observe
                }
            }
            submitFeedback()
        }
        // On this status the remaining images are not uploaded and the feedback is submitted with
        // whatever URLs are present.
        commonRequestModel.accountStatusLiveData.observe(this) {
            tvImageCount.text = activity.getString(R.string.text_already_upload_image_piece, selectedImagePaths.size)
            submitFeedback()
        }
        feedbackViewModel.feedbackStatusLiveData.observe(this) {
            AppUtils.showToast(activity.getString(R.string.text_feedback_success_message))
            dismiss()
        }
    }

    private fun pickImages() {
        // At most three images in total. For example, with two already picked only one more may be
        // chosen.
        val maxCount = 3 - selectedImagePaths.size
        if (maxCount <= 0) {
            return
        }
        // Image picker: single or multiple selection, engines, already picked images and result callback
        val model = p_2(e0_2(activity))
        model.B(if (maxCount > 1) 2 else 1)
        val engine = AppUtils.imageEngine
        val config = model.c as a_2
        config.X = engine
        model.z(selectedImages)
        config.h = if (config.g == 1) 1 else maxCount
        config.r = true
        config.Y = MediaPickerHelper()
        config.Q = true
        model.m(MediaCallback(this))
    }

    fun refreshImages() {
        val images = selectedImagePaths.toList()
        val adapterList = ArrayList<Any>()
        adapterList.addAll(images)
        // Trailing "add image" cell while fewer than three images are picked
        if (images.size < 3) {
            adapterList.add(LoginLocaleCallback)
        }
        imageAdapter.setItems(adapterList)
        tvImageCount.text = activity.getString(R.string.text_already_upload_image_piece, selectedImagePaths.size)
    }

    private fun submitFeedback() {
        // Without a type nothing is sent. The form is reset so the user can try again.
        val type = selectedType ?: return resetSubmitState()
        val content = buildContent()
        // Blank URLs are dropped. If none remain, feedbackPicture is null rather than an empty
        // string.
        val imageUrls = selectedImagePaths.mapNotNull { it.url }
            .filter { !it.isNullOrBlank() }
        val param = FeedbackSubmitParam(
            feedbackType = type.dictValue,
            description = content,
            feedbackPicture = imageUrls.joinToString(",").ifBlank { null }
        )
        feedbackViewModel.launchRequest(
            FeedbackSubmitRequest(param),
            FeedbackResultHandler(feedbackViewModel, 5),
            FeedbackResultHandler(feedbackViewModel, 6),
            RequestScope.Global
        )
    }

    private fun uploadNext() {
        // Also covers an empty queue, where this submits at once.
        if (uploadIndex >= uploadQueue.size) {
            submitFeedback()
            return
        }
        commonRequestModel.uploadImage(uploadQueue[uploadIndex].path)
    }

    /**
     * A blank description returns an empty string even when a contact is filled in. Otherwise the
     * contact goes on its own line as description, newline, 【label】 and then the contact.
     */
    private fun buildContent(): String {
        val description = etDesc.text?.toString()?.trim().orEmpty()
        if (description.isBlank()) {
            return ""
        }
        val contact = etContact.text?.toString()?.trim().orEmpty()
        return if (contact.isBlank()) {
            description
        } else {
            description + "\n【" + activity.getString(R.string.text_contact_way) + "】" + contact
        }
    }

    /**
     * Undoes the submit click's guard and disabled button, and drops LoadingPopup's held
     * reference.
     */
    private fun resetSubmitState() {
        submitting = false
        btnSubmit.isEnabled = true
        LoadingPopup.currentRef?.get()?.dismiss()
        LoadingPopup.currentRef = null
    }
}
