/*
 * Feedback form in a bottom popup: the user picks a type, writes a description and contact, and
 * attaches up to three images. Submitting locks the form, uploads the images one by one through
 * commonRequestModel, stores each returned URL on its FeedbackImage, and after the last upload
 * sends one FeedbackSubmitParam. An event on accountStatusLiveData ends the chain early and
 * submits with the URLs gathered so far. feedbackStatusLiveData unlocks the form on every result
 * and closes it only on success; submitting, uploadQueue and uploadIndex carry the state between
 * these callbacks.
 */
package com.talvatro.tianju.ui.popup

import app.series.ui.CommentTypeAdapter
import app.series.ui.FeedbackTypeAdapter2
import app.series.ui.ImageAddMarker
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
import helper.PictureEngine
import request.RequestHelper
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import app.cover.PictureImageEngine
import viewutil.setupRecyclerView
import app.util.CommonUtils
import app.callbacks2.AccountViewModel
import app.callbacks2.FeedbackResultHandler
import app.callbacks2.FeedbackSubmitRequest
import app.callbacks2.FeedbackViewModel
import app.callbacks2.RequestScope
import app.callbacks2.UserViewModel
import upload.FeedbackImage
import app.util.ScreenUtils

class VideoFeedbackDialog(val activity: AppCompatActivity) : NavigationBarBottomPopupView(activity) {

    private val feedbackViewModel: FeedbackViewModel by lazy { FeedbackViewModel() }
    private val userRequestModel: UserViewModel by lazy { UserViewModel() }
    private val commonRequestModel: AccountViewModel by lazy { AccountViewModel() }
    private lateinit var etDesc: EditText
    private lateinit var etContact: EditText
    private lateinit var tvImageCount: TextView
    lateinit var btnSubmit: TextView

    val typeAdapter by lazy { FeedbackTypeAdapter2(R.layout.item_feedback_type_choice, null) }
    var selectedType: FeedbackTypeBean? = null
    val selectedImagePaths = ArrayList<FeedbackImage>()
    val selectedImages = ArrayList<LocalMedia>()
    private val imageAdapter by lazy {
        CommentTypeAdapter(
            onAddClick = { pickImages() },
            onRemoveClick = { image ->
                selectedImagePaths.remove(image)
                refreshImages()
            }
        )
    }
    /**
     * uploadQueue is a snapshot taken at submit time. uploadIndex points at the image now
     * uploading, and submitting blocks a second run until resetSubmitState.
     */
    var uploadQueue: List<FeedbackImage> = ArrayList()
    var uploadIndex = 0
    var submitting = false

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_video_feedback
    }

    override fun getPopupHeight(): Int {
        // For a 2000 px screen this gives 1700 px.
        return (ScreenUtils.getScreenHeight() * 0.85).toInt()
    }

    override fun onCreate() {
        etDesc = findViewById(R.id.feedbackEtDescription)
        etContact = findViewById(R.id.feedbackEtContact)
        tvImageCount = findViewById(R.id.imageNum)
        btnSubmit = findViewById(R.id.feedbackBtnSubmit)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { dismiss() }
        btnSubmit.setOnClickListener {
            // Repeated taps during an upload or request are ignored.
            if (submitting) {
                return@setOnClickListener
            }
            submitting = true
            btnSubmit.isEnabled = false
            // toList copies the list but not the FeedbackImage objects, so URLs written through
            // the queue are seen by submitFeedback via selectedImagePaths. With no images,
            // uploadNext goes straight to submitting.
            uploadQueue = selectedImagePaths.toList()
            uploadIndex = 0
            uploadNext()
        }
        with(CommonUtils) { feedbackViewModel.LoadStatusLayout(this@VideoFeedbackDialog, activity) }
        val typeLayoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        findViewById<RecyclerView>(R.id.feedbackRvTypeList).setupRecyclerView(
            layoutManager = typeLayoutManager,
            adapter = typeAdapter
        )
        typeAdapter.setOnItemClickListener { _, _, position ->
            val record = typeAdapter.getItem(position) as FeedbackTypeBean
            selectedType = record
            typeAdapter.setSelectedIndex(position)
        }
        val listImages = findViewById<RecyclerView>(R.id.feedbackRvImageList)
        // Three columns match the three-image cap, so every image and the add cell fit in one row.
        listImages.layoutManager = GridLayoutManager(context, 3)
        listImages.addItemDecoration(GridSpacingItemDecoration(3, resources.getDimensionPixelSize(R.dimen.widgetHeight_20), false))
        listImages.adapter = imageAdapter
        refreshImages()
        feedbackViewModel.loadFeedbackTypes()
        userRequestModel.onCompleteRefresh()
        // The first type is preselected. With no types the list stays empty and selectedType
        // becomes null, so submitting just resets the form.
        feedbackViewModel.typeResult.observe(this) { list ->
            val items = list.orEmpty()
            // Clearing with setList(null) first makes each result replace the list instead of
            // appending to it.
            typeAdapter.setList(null)
            typeAdapter.addData(items)
            typeAdapter.setSelectedIndex(0)
            selectedType = items.firstOrNull()
        }
        userRequestModel.userResult.observe(this) {
            // Each user result overwrites the contact field, even text the user has already typed.
            etContact.setText(it?.mobile.orEmpty())
        }
        commonRequestModel.accountLiveData.observe(this) {
            if (!it?.url.isNullOrBlank()) {
                // An upload that returns a URL records it on the current queue entry and moves on.
                // For example, with two images, results at index 0 and 1 raise uploadIndex to 2,
                // and uploadNext then submits. A blank URL skips the rest and submits at once.
                uploadQueue[uploadIndex].url = it?.url
                tvImageCount.text = activity.getString(R.string.text_already_upload_image_piece, selectedImagePaths.size)
                // If the user removed every image in the meantime, the chain stops and submits
                // straight away.
                if (selectedImagePaths.isNotEmpty()) {
                    uploadIndex += 1
                    uploadNext()
                    return@observe
                }
            }
            submitFeedback()
        }
        commonRequestModel.accountStatusLiveData.observe(this) {
            // Any event here stops the upload chain: the remaining images are skipped, and the
            // form is submitted with the URLs already set.
            tvImageCount.text = activity.getString(R.string.text_already_upload_image_piece, selectedImagePaths.size)
            submitFeedback()
        }
        feedbackViewModel.feedbackStatusLiveData.observe(this) {
            // A failed submit (false) has shown its message: the form stays open for another try.
            resetSubmitState()
            if (it != true) return@observe
            AppUtils.showToast(activity.getString(R.string.text_feedback_success_message))
            dismiss()
        }
    }

    fun pickImages() {
        // This is the room left under the three-image cap. For example, one picked image leaves 2,
        // giving multiple selection up to 2; two picked images leave 1, giving single selection.
        val maxCount = 3 - selectedImagePaths.size
        if (maxCount <= 0) {
            return
        }
        // Image picker: single or multiple selection, engines, already picked images and result callback
        val model = PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
        model.setSelectionMode(if (maxCount > 1) 2 else 1)
        val engine = PictureImageEngine
        model.setImageEngine(engine)
        model.setSelectedData(selectedImages)
        model.setMaxSelectNum(if (maxCount > 1) maxCount else 1)
        model.isPreviewImage(true)
        model.setSandboxFileEngine(PictureEngine())
        model.isOriginalControl(true)
        model.forResult(MediaCallback(this))
    }

    fun refreshImages() {
        val images = selectedImagePaths.toList()
        val adapterList = ArrayList<Any>()
        adapterList.addAll(images)
        // Trailing "add image" cell while fewer than three images are picked
        if (images.size < 3) {
            adapterList.add(ImageAddMarker)
        }
        // For example, three images give three cells and no add cell, and none gives just the add
        // cell.
        imageAdapter.setList(adapterList)
        tvImageCount.text = activity.getString(R.string.text_already_upload_image_piece, selectedImagePaths.size)
    }

    fun submitFeedback() {
        // resetSubmitState returns Unit, so this unlocks the form and leaves without sending.
        val type = selectedType ?: return resetSubmitState()
        val content = buildContent()
        // Only images whose upload stored a non-blank URL are sent, comma-joined like "u1,u2";
        // with none, the field is null.
        val imageUrls = selectedImagePaths.mapNotNull { it.url }
            .filter { !it.isNullOrBlank() }
        val param = FeedbackSubmitParam(
            type.dictValue,
            content,
            imageUrls.joinToString(",").ifBlank { null }
        )
        RequestHelper.launchRequest(
            feedbackViewModel,
            FeedbackSubmitRequest(param),
            FeedbackResultHandler(feedbackViewModel, 5),
            FeedbackResultHandler(feedbackViewModel, 6),
            RequestScope.Global
        )
    }

    fun uploadNext() {
        if (uploadIndex >= uploadQueue.size) {
            submitFeedback()
            return
        }
        commonRequestModel.uploadImage(uploadQueue[uploadIndex].path)
    }

    fun buildContent(): String {
        val description = etDesc.text?.toString()?.trim().orEmpty()
        // A blank description sends empty content even when a contact is filled in.
        if (description.isBlank()) {
            return ""
        }
        val contact = etContact.text?.toString()?.trim().orEmpty()
        return if (contact.isBlank()) {
            description
        } else {
            // For example, description "No sound" and contact "abc" give "No sound", a newline,
            // the contact label in 【】 brackets, then "abc".
            description + "\n【" + activity.getString(R.string.text_contact_way) + "】" + contact
        }
    }

    fun resetSubmitState() {
        submitting = false
        btnSubmit.isEnabled = true
        // Closes whatever loading popup is referenced and drops the reference, so a later call
        // finds nothing to dismiss.
        LoadingPopup.currentRef?.get()?.dismiss()
        LoadingPopup.currentRef = null
    }
}
