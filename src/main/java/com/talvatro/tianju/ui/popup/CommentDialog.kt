/*
 * Bottom sheet at 70% of screen height that lists comments for a creator or a content item, with
 * an input for a new comment or a reply. onCreate wires the adapter, loads the first page and
 * routes item taps, child clicks and reply or more clicks to openReplyInput. That method opens the
 * comment action popup; when the popup returns a target, it sets the reply id and hint and shows
 * the keyboard. Send either replies to replyToId or publishes a new comment. While attached, the
 * dialog listens for keyboard changes and view-model messages. onDismiss undoes those
 * registrations.
 */
package com.talvatro.tianju.ui.popup

import app.series.ui.CommentAdapter2
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.cover.AppUtils
import app.core.App as AppEvents
import helper.RecyclerViewUtils
import request.RequestHelper
import app.popup.CommentActionHelper
import app.keyboard.KeyboardUtils
import app.util.ScreenUtils
import app.callbacks2.ContentViewModel
import app.callbacks2.PublishCommentRequest
import app.callbacks2.CallbackHolder
import app.callbacks2.CommentCallback
import com.talvatro.tianju.network.bean.displayNickname
import app.callbacks2.RequestScope
import app.ui.callback.CommentDialogCallback
import app.ui.callback.CommentItemHandler

class CommentDialog: NavigationBarBottomPopupView {
    val activity: AppCompatActivity
    private val contentId: String?
    private val creatorUserId: String?
    private val targetId: String?

    constructor(activity: AppCompatActivity, contentId: String?, creatorUserId: String?, targetId: String?) : super(activity) {
        this.activity = activity
        this.contentId = contentId
        this.creatorUserId = creatorUserId
        this.targetId = targetId
    }
    /**
     * One view model serves loading, replying, publishing and deleting; its LiveData are observed
     * in onAttachedToWindow.
     */
    private val seriesRequestModel by lazy { ContentViewModel() }

    var replyToPosition: Int? = null
    /**
     * Page number sent with each load request, starting at 1.
     */
    var pageIndex: Int = 1
    /**
     * A non-empty value makes Send reply instead of publish; it is cleared when the keyboard
     * closes.
     */
    var replyToId: String = ""
    private var replyToName: String = ""
    /**
     * -1 and "" until deleteComment records the item being removed.
     */
    var selectedIndex: Int = -1
    var selectedCommentId: String = ""
    /** The comment count in the title, from page one's total less the deletions since. */
    var commentCount: Int = 0
    /** The comment whose like answer CommentDialogCallback's kind 2 applies; a reply's (isReplyAction) goes out app-wide. */
    var likeCommentId: String = ""
    var isReplyAction: Boolean = false
    private var submitting: Boolean = false
    private val rvList by lazy { findViewById<RecyclerView>(R.id.rv) }
    private val ivCancel by lazy { findViewById<ImageView>(R.id.iv_cancel) }
    val etContent by lazy { findViewById<EditText>(R.id.et_content) }
    private val tvSend by lazy { findViewById<SuperTextView>(R.id.tv_send) }
    val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    val commentListAdapter by lazy {
        CommentAdapter2(activity)
    }

    override fun getPopupHeight(): Int {
        // For example, a 2400 px screen gives a 1680 px popup.
        return (ScreenUtils.getScreenHeight() * 0.7).toInt()
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_comment

    override fun onCreate() {
        // targetId is stored as the adapter's creator id, which openReplyInput later reads back
        // from the adapter.
        commentListAdapter.setCreatorUserId(targetId.orEmpty())
        RecyclerViewUtils.bind(rvList, LinearLayoutManager(activity), commentListAdapter)
        // Subscribe the adapter to shared comment events only once
        if (!commentListAdapter.isObserving) {
            commentListAdapter.isObserving = true
            AppEvents.getInstance().commentLikeEvents.observe(commentListAdapter.lifecycleOwner, commentListAdapter.eventObserver)
        }
        getData()
        ivCancel.setOnClickListener { dismiss() }
        // Load-more calls getData with the current pageIndex.
        commentListAdapter.loadMoreModule.setOnLoadMoreListener { getData() }
        commentListAdapter.setOnItemClickListener { _, _, position ->
            commentListAdapter.items.getOrNull(position)?.let { bean ->
                openReplyInput(bean)
            }
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Send is shown as selected whenever the input is non-empty.
                tvSend.isSelected = !s.isNullOrEmpty()
            }
        })
        tvSend.setOnClickListener { view ->
            val content = etContent.text.toString().trim()
            // With empty content the click is still tracked, but nothing is sent.
            if (content.isEmpty()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            if (replyToId.isNotEmpty()) {
                seriesRequestModel.replyComment(
                    ReplyCommentParam(content, replyToId)
                )
            } else {
                // A non-blank creator id is used in place of contentId, the same rule getData
                // follows.
                val params = if (!creatorUserId.isNullOrBlank()) {
                    PublishCommentParam(content = content, creatorUserId = creatorUserId)
                } else {
                    PublishCommentParam(content = content, contentId = contentId)
                }
                val requestModel = seriesRequestModel
                RequestHelper.launchRequest(
                    requestModel,
                    PublishCommentRequest(params),
                    CommentCallback(requestModel, 20),
                    CallbackHolder.loadCommentsError,
                    RequestScope.Global
                )
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        commentListAdapter.setOnItemChildClickListener { _, _, position ->
            commentListAdapter.items.getOrNull(position)?.let { bean ->
                openReplyInput(bean)
            }
        }
        // A tap on a reply opens the same actions as its root comment's row.
        commentListAdapter.replyClickListener = { bean, _ ->
            openReplyInput(bean)
        }
        commentListAdapter.moreClickListener = { bean, position, replyCount ->
            deleteComment(bean, position, replyCount)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        KeyboardUtils.registerKeyboardListener(activity.window, this) { height ->
            // Keyboard closed: drop the reply target and restore the default hint
            if (height <= 0) {
                replyToId = ""
                etContent.hint = activity.getString(2131886296)
            }
        }
        // Ties the view model's request state to this popup and the activity.
        seriesRequestModel.observeState(this, activity)
        // Each of these streams shows its message as a toast and ignores null values.
        seriesRequestModel.coinLiveData.observe(this) {
            it?.let {
                AppUtils.showToast(it.toString())
            }
        }
        seriesRequestModel.cardLiveData.observe(this) {
            it?.let {
                AppUtils.showToast(it.toString())
            }
        }
        seriesRequestModel.signInLiveData.observe(this) {
            it?.let {
                AppUtils.showToast(it.toString())
            }
        }
        seriesRequestModel.taskLiveData.observe(this) {
            it?.let {
                AppUtils.showToast(it.toString())
            }
        }
        seriesRequestModel.couponLiveData.observe(this) {
            it?.let {
                AppUtils.showToast(it.toString())
            }
        }
        // Pages of comments fill the list (an error message the results may carry does not); a
        // sent comment (loadData fires only on success) or reply loads it again from page 1.
        seriesRequestModel.commentList.observe(this) { if (it is BasePageResponse<*>) CommentDialogCallback(this, 4)(it) }
        seriesRequestModel.loadData.observe(this) { CommentDialogCallback(this, 0)(true) }
        seriesRequestModel.replyResult.observe(this) { CommentDialogCallback(this, 1)(true) }
    }

    fun getData() {
        // A blank creator id counts as absent, so contentId is used; pages hold 20 items.
        val effectiveCreatorUserId = creatorUserId?.takeIf { it.isNotBlank() }
        val request = if (effectiveCreatorUserId != null) {
            PageRequestParam(20, pageIndex, creatorUserId = creatorUserId)
        } else {
            PageRequestParam(20, pageIndex, contentId = contentId)
        }
        seriesRequestModel.loadComments(
            request
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        // Resets the tracker and releases the adapter. It then removes the event observer added in
        // onCreate and clears its flag, and unregisters the keyboard listener added in
        // onAttachedToWindow.
        commentListAdapter.tracker.reset()
        commentListAdapter.release()
        AppEvents.getInstance().commentLikeEvents.removeObserver(commentListAdapter.eventObserver)
        commentListAdapter.isObserving = false
        KeyboardUtils.unregisterKeyboardListener(activity.window,this)
    }

    // Remembers which item is being deleted so the result can update the list.
    private fun deleteComment(bean: CommentListBean, position: Int, replyCount: Int?) {
        selectedIndex = position
        // The id is read from the adapter list at that position and becomes "" when the position
        // is out of range.
        selectedCommentId = commentListAdapter.items.getOrNull(position)?.commentId ?: ""
        replyToPosition = replyCount
        seriesRequestModel.deleteComment(bean.commentId)
    }

    private fun openReplyInput(comment: CommentListBean) {
        // Clears focus and hides the keyboard before the action popup opens over the dialog.
        etContent.clearFocus()
        KeyboardUtils.hideKeyboard(etContent)
        CommentActionHelper.show(
            activity,
            comment,
            commentListAdapter.creatorUserId,
            { target ->
            replyToName =
                target.displayNickname().takeIf { it.isNotEmpty() } ?: activity.getString(
                    R.string.caption_anonymous
                )
            replyToId = target.commentId
            // The hint becomes the reply caption followed by a space and the target's name.
            etContent.hint = if (replyToName.isBlank()) {
                activity.getString(R.string.caption_reply)
            } else {
                activity.getString(R.string.caption_reply) + " " + replyToName
            }
            // Opens the keyboard so the reply can be typed straight away; closing it later clears
            // replyToId.
            KeyboardUtils.showKeyboard(etContent)
            },
            // A pin the server took reorders the list, which then loads again from page 1.
            CommentItemHandler(this, 2),
            // A comment deleted from the actions leaves the list as it loads again.
            { CommentDialogCallback(this, 1)(true) }
        )
    }

    companion object {
        @JvmStatic
        fun getViewModel(dialog: CommentDialog): ContentViewModel = dialog.seriesRequestModel
    }
}
