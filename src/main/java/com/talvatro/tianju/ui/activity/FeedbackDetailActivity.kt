/*
 * Shows one feedback ticket and its reply thread. createContentView inflates the binding,
 * initViews sets up the toolbar insets, both lists and the reply button, and initData observes the
 * view model and requests the detail for the id passed in the intent. Each non-null detail is
 * stored in feedbackDetail and rendered by bindFeedback, which fills the header, the status tag,
 * the image strip and a conversation list that begins with the original submission. A reply result
 * with code 0 reloads the detail, so the same render path runs again. binding is lateinit and is
 * assigned only in createContentView, so every method that reads it relies on that having run
 * first.
 */
package com.talvatro.tianju.ui.activity

import app.ui.callbacks.FeedbackDetailClickListener
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.lxj.xpopup.XPopup
import app.cover.AppUtils
import app.cover.MediaCallback
import databinding.ActivityFeedbackDetailBinding
import app.cover.ImageLoader
import app.series.ui.FeedbackConversationAdapter
import app.series.ui.FeedbackConversationItem
import app.series.ui.ImageGridAdapter
import app.callbacks2.FeedbackViewModel
import app.ui.callbacks.FeedbackImageClickAdapter

class FeedbackDetailActivity : BaseActivity() {

    lateinit var binding: ActivityFeedbackDetailBinding
    val viewModel by lazy { FeedbackViewModel() }

    /**
     * Null when the extra is missing; initViews then finishes the activity and initData skips
     * loading.
     */
    val feedbackId by lazy { intent.getStringExtra("feedback_id") }
    val imageAdapter by lazy { ImageGridAdapter(58) }
    /**
     * Built once, from the string stored under "useId" and an image click handler bound to this
     * activity.
     */
    val replyAdapter by lazy { FeedbackConversationAdapter(AppUtils.getString("useId"), FeedbackImageClickAdapter(this)) }
    /**
     * Holds the last non-null detail; the bottom button's click handler reads it, so clicks before
     * the first load do nothing.
     */
    var feedbackDetail: FeedbackDetailBean? = null
    @get:JvmName("feedbackExtraParams")
    val extraParams = emptyMap<String, Any>()

    companion object {
        fun bindFeedback(
            activity: com.talvatro.tianju.ui.activity.FeedbackDetailActivity,
            bean: FeedbackDetailBean
        ) {
            // Without a feedback object nothing is bound, and the views keep whatever an earlier
            // render put there.
            val feedback = bean.feedback ?: return
            with(activity.binding) {
                categoryText.text = feedback.categoryName.orEmpty()
                val createTime = if (feedback.createTime.isBlank()) {
                    activity.getString(R.string.unknown)
                } else {
                    AppUtils.formatShortTime(feedback.createTime)
                }
                timeText.text = activity.getString(
                    R.string.feedback_detail_submit_time,
                    createTime
                )
                contentText.text = feedback.content.ifBlank { activity.getString(R.string.feedback_detail_content_empty) }

                // Each status code selects text, tag background and text color; for example status
                // 2 gives the done text with the green tag, while any other code, such as 0, hides
                // the tag.
                val statusConfig = when (feedback.status) {
                    1 -> Triple(R.string.feedback_status_processing, R.drawable.bg_feedback_status_tag_blue, R.color.feedback_status_processing_text)
                    2 -> Triple(R.string.feedback_status_done, R.drawable.bg_feedback_status_tag_green, R.color.feedback_status_done_text)
                    3 -> Triple(R.string.feedback_status_closed, R.drawable.bg_feedback_status_tag_gray, R.color.feedback_status_closed_text)
                    4 -> Triple(R.string.feedback_status_rejected, R.drawable.bg_feedback_status_tag_red, R.color.feedback_status_rejected_text)
                    else -> null
                }
                if (statusConfig == null) {
                    statusText.isVisible = false
                } else {
                    statusText.isVisible = true
                    statusText.setText(statusConfig.first)
                    statusText.setBackgroundResource(statusConfig.second)
                    statusText.setTextColor(ContextCompat.getColor(activity, statusConfig.third))
                    statusText.typeface = Typeface.DEFAULT
                }

                // Null and blank URLs are dropped, so ["a", null, " "] becomes ["a"]; with no
                // images left the strip and count are hidden and the adapter is not updated.
                val images = feedback.attachUrl.orEmpty().filterNotNull().filter { it.isNotBlank() }
                imageList.isVisible = images.isNotEmpty()
                imageCountText.isVisible = images.isNotEmpty()
                if (images.isNotEmpty()) {
                    activity.imageAdapter.setList(images)
                    imageCountText.text = activity.getString(R.string.feedback_detail_image_count, images.size)
                }

                // The original submission is always the first item, flagged isInitial, followed by
                // the replies in order; a null or non-numeric userId becomes 0L.
                val conversationItems = mutableListOf<FeedbackConversationItem>()
                conversationItems.add(
                    FeedbackConversationItem(
                        userId = feedback.userId?.toLongOrNull() ?: 0L,
                        content = feedback.content,
                        createTime = feedback.createTime,
                        attachUrl = images,
                        isInitial = true
                    )
                )
                conversationItems.addAll(
                    bean.replies.orEmpty().filterNotNull().map {
                        FeedbackConversationItem(
                            userId = it.userId?.toLongOrNull() ?: 0L,
                            content = it.content,
                            createTime = it.createTime,
                            attachUrl = it.attachUrl.orEmpty().filterNotNull().filter { url -> url.isNotBlank() },
                            isInitial = false
                        )
                    }
                )
                // setList replaces the whole list, so a reload after a reply redraws the thread
                // instead of appending to it.
                activity.replyAdapter.setList(conversationItems)

                // The reply button is hidden for statuses 3 and 4; the click handler repeats the
                // same check.
                bottomButton.isVisible = feedback.status != 3 && feedback.status != 4
            }
        }
    }

    override fun initViews() {
        val typedValue = TypedValue()
        // Uses the theme's action bar height, falling back to the Material compact app bar size
        // when the attribute does not resolve.
        val toolbarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(
                com.google.android.material.R.dimen.m3_appbar_size_compact
            )
        }
        val bottomPadding = resources.getDimensionPixelSize(R.dimen.dp_20)
        // Lay the toolbar and content out around the system bars
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The toolbar grows by the top inset and pads its content down by the same amount, so
            // a 56px toolbar under a 24px status bar becomes 80px tall with 24px top padding.
            binding.toolbar.layoutParams.height = toolbarHeight + systemBars.top
            binding.toolbar.setPadding(0, systemBars.top, 0, 0)
            // The root keeps the bottom system bar inset plus a dp_20 gap below the content.
            view.setPadding(0, 0, 0, systemBars.bottom + bottomPadding)
            insets
        }
        // Requests a pass so the listener runs even if insets were already dispatched.
        ViewCompat.requestApplyInsets(binding.rootLayout)

        val isDarkMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // Dark status bar icons are used only outside night mode.
        setLightStatusBars(!isDarkMode)
        binding.toolbar.setNavigationIcon(
            if (isDarkMode) {
                R.mipmap.ic_arrow_left_white
            } else {
                R.mipmap.ic_arrow_left_black
            }
        )

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.bottomButton.setOnClickListener {
            // Ignores the click when no detail has loaded yet or the ticket is in status 3 or 4.
            if (feedbackDetail == null || feedbackDetail?.feedback?.status == 3 ||feedbackDetail?.feedback?.status == 4) {
                return@setOnClickListener
            }
            FeedbackDetailClickListener(this, 1).onClick(it)
        }

        binding.imageList.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.imageList.adapter = imageAdapter
        // Opens the viewer at the tapped position, using that item's feedback_img view.
        imageAdapter.setOnItemClickListener { _, view, position ->
            FeedbackImageClickAdapter(this)(binding.imageList, view.findViewById(R.id.feedback_img), imageAdapter.data, position)
        }

        binding.replyList.layoutManager = LinearLayoutManager(this)
        binding.replyList.adapter = replyAdapter
        binding.replyList.isNestedScrollingEnabled = false

        // A missing or empty id closes the screen, but the rest of this method has already run.
        if (feedbackId.isNullOrEmpty()) {
            finish()
        }
    }

    override fun initData() {
        // Null emissions are ignored, so the last rendered detail stays on screen.
        viewModel.feedbackDetail.observe(this) { detail ->
            if (detail != null) {
                feedbackDetail = detail
                bindFeedback(this, detail)
            }
        }
        viewModel.replySubmitResult.observe(this) {
            val msg = it.msg
            // A blank message shows nothing and also skips the reload, even when the code is 0.
            if (msg.isBlank()) return@observe
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            if (it.code == 0) {
                viewModel.loadDetail(feedbackId.orEmpty())
            }
        }

        // Loading happens only with an id; the reply state is reset before the detail is
        // requested.
        if (!feedbackId.isNullOrEmpty()) {
            viewModel.resetReplyState()
            viewModel.loadDetail(feedbackId.orEmpty())
        }
    }


    override fun createContentView(): View {
        // Runs before inflation, so the views are created after it has been applied.
        applyDarkModeStyle()
        binding = ActivityFeedbackDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    fun showImageViewer(recyclerView: RecyclerView, imageView: ImageView?, images: List<String>, position: Int) {
        // Returns on an empty list or an out-of-range position; with 3 images, position 3 does
        // nothing.
        if (images.isEmpty() || position !in images.indices) {
            return
        }
        // Image URLs are passed as a list of Any, and the RecyclerView is handed to MediaCallback.
        XPopup.Builder(this)
            .asImageViewer(
                imageView,
                position,
                images.map { it as Any },
                MediaCallback(recyclerView),
                ImageLoader
            )
            .show()
    }
}
