/*
 * Drives a bottom-sheet comment panel for a detail page, routing data from a ContentViewModel into
 * a CommentAdapter2 and moving the sheet through a DetailSheetController. setUpSheet must run
 * first: it puts the sheet into its hidden state and wires the click and text handlers. open then
 * registers the keyboard listener and the LiveData observers on its first call, resets paging, and
 * either loads page one or loads a focused comment. A focused result waits in focusState until the
 * sheet finishes showing or a new list arrives, and then applyCommentList scrolls to it. release
 * undoes the one-time registration, so the next open repeats it.
 */
package app.comment

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.LoginManager as SessionManager
import app.util.EditTextUtil
import app.callbacks2.ContentViewModel
import com.coorchice.library.SuperTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.helper.TaskResult
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import app.player.DetailSheetController
import app.player.SheetStateCallback
import app.series.ui.CommentAdapter2
import adapterutil.AdapterBinder
import app.core.App
import focus.FocusCommentRunnable
import app.login.LoginTipsLauncher as LoginDialogHelper
import androidx.core.view.OneShotPreDrawListener
import helper.RecyclerViewUtils
import app.util.CommonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 详情页评论面板，管理评论面板的状态、列表和输入逻辑：
 * - 加载/翻页评论列表
 * - 评论删除
 * - 评论面板展开/收起
 * - 输入框状态管理与键盘适配
 */
class CommentPanel(
    val activity: AppCompatActivity,
    private val lifecycleOwner: LifecycleOwner,
    coordinatorRoot: View,
    listView: AUIVideoFunctionListView,
    topChromeViews: List<View>,
    onFocusNeeded: (() -> Unit)?,
    val onHidden: ((Boolean) -> Unit)? = null,
    val onShown: ((Int) -> Unit)? = null,
) {

    /**
     * Owns the BottomSheetBehavior, the sheet view and the expanded and offset state that open,
     * collapse and setUpSheet all change.
     */
    val sheetController: DetailSheetController

    /**
     * Created on first access, and the same instance backs every observer that open registers.
     */
    val pageViewModel: ContentViewModel by lazy {
        ContentViewModel()
    }

    val commentRecycler: RecyclerView
    val countLabel: TextView
    private val closeButton: ImageView
    val inputEdit: EditText
    val sendButton: SuperTextView
    val commentAdapter: CommentAdapter2

    init {
        // The sheet root is looked up first because every other view is found inside it, not in
        // the coordinator.
        val sheetView = coordinatorRoot.findViewById<View>(R.id.commentSheetRoot)
        sheetController = DetailSheetController(
            sheetView,
            coordinatorRoot,
            listView,
            topChromeViews,
            onHidden = onFocusNeeded,
        )
        commentRecycler = sheetView.findViewById(2131297286)
        countLabel = sheetView.findViewById(2131297866)
        closeButton = sheetView.findViewById(2131296765)
        inputEdit = sheetView.findViewById(2131296606)
        sendButton = sheetView.findViewById(2131297802)
        commentAdapter = CommentAdapter2(activity)
    }

    /**
     * Empty means no episode has been opened, which makes loadNextPage return without requesting
     * anything.
     */
    var episodeId = ""
    /**
     * Holds the focused-comment load; while it is active, loadNextPage returns without requesting
     * a page.
     */
    var commentJob: Job? = null
    /**
     * Result of the focus load; it is cleared on each open and consumed once by applyCommentList.
     */
    var focusState: TaskResult? = null
    /**
     * Records whether the sheet is expanded, already when open was called or once it finishes
     * showing; applyCommentList scrolls only when this is true.
     */
    var focusPending = false
    var pageNumber = 1
    var rootId = ""
    var replyTarget = ""
    var isSending = false
    /** Set by a reply or like from CommentReplyLambda: a like's answer then goes out as an app-wide CommentLikeEvent. */
    var pendingFlag = false
    /** The episode's comment count shown in the title, from page one's total less the deletions since. */
    var pendingOffset = 0
    var commentId = ""
    var selectedPosition: Int? = null
    var keyboardHeight = 0
    /**
     * Guards the one-time observer and listener registration in open; release resets it so the
     * next open registers again.
     */
    private var initialized = false
    private var layoutListener: KeyboardVisibilityListener? = null

    fun release() {
        // The job is cancelled even when the panel was never initialized; the adapter, the
        // comment-like observer and the layout listener are torn down only if open registered
        // them.
        commentJob?.cancel()
        if (!initialized) return
        commentAdapter.tracker.reset()
        commentAdapter.release()
        App.getInstance().commentLikeEvents.removeObserver(commentAdapter.eventObserver)
        commentAdapter.isObserving = false
        layoutListener?.let {
            activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            layoutListener = null
        }
        initialized = false
    }

    fun open(
        episodeId: String,
        creatorUserId: String,
        focusCommentId: String = "",
        rootCommentId: String = "",
    ) {
        // Cancelling first stops an earlier focus load from writing focusState for the previous
        // episode after it has been reset.
        commentJob?.cancel()
        focusState = null
        this.episodeId = episodeId
        commentAdapter.setCreatorUserId(creatorUserId)
        // The observers are tied to lifecycleOwner, so registering them once avoids duplicate
        // callbacks and duplicate toasts on repeated opens.
        if (!initialized) {
            val decorView = activity.window.decorView
            layoutListener = KeyboardVisibilityListener(decorView, this).also {
                decorView.viewTreeObserver.addOnGlobalLayoutListener(it)
            }
            CommonUtils.observeState(pageViewModel, lifecycleOwner, activity)
            // A login refresh reloads the current page so that the list matches the new session.
            pageViewModel.loginRefresh.observe(lifecycleOwner) { loadNextPage() }
            // A page of comments goes into the list (an error message the results may carry does not).
            pageViewModel.commentList.observe(lifecycleOwner) { if (it is BasePageResponse<*>) CommentUpdateHandler(this, 4)(it); applyCommentList() }
            // A sent comment (loadData fires only on success) or reply clears the input and reloads the list from page one.
            pageViewModel.loadData.observe(lifecycleOwner) { CommentUpdateHandler(this, 0)(true) }
            pageViewModel.replyResult.observe(lifecycleOwner) { CommentUpdateHandler(this, 1)(it) }
            pageViewModel.commentCount.observe(lifecycleOwner) { onShown?.invoke(commentAdapter.data.size) }
            pageViewModel.deleteResult.observe(lifecycleOwner) {
                CommentUpdateHandler(this, 3)(it)
            }
            // A like's answer (1 liked, 0 not) shows on the liked row, a root comment or a reply.
            pageViewModel.signInLiveData.observe(lifecycleOwner) { CommentUpdateHandler(this, 2)(it) }
            pageViewModel.errorMessage.observe(lifecycleOwner) {
                Toast.makeText(activity, 2131886175, Toast.LENGTH_SHORT).show()
            }
            initialized = true
        }
        // Paging restarts at 1 on every open, even for the same episode.
        pageNumber = 1
        rootId = ""
        inputEdit.hint = activity.getString(2131886298)
        // Must follow the cancel above, because loadNextPage skips its request while commentJob is
        // active.
        if (focusCommentId.isBlank()) loadNextPage()
        onHidden?.invoke(false)
        val wasExpanded = sheetController.isExpended
        focusPending = wasExpanded
        sheetController.expand { focusPending = true; applyCommentList() }
        if (focusCommentId.isNotBlank()) {
            // Captured before the launch so the coroutine asks for the episode opened here, even
            // if episodeId changes before it runs.
            val currentEpisodeId = this.episodeId
            commentAdapter.setList(emptyList())
            commentAdapter.loadMoreModule.isEnableLoadMore = false
            countLabel.setText(2131886302)
            commentJob = lifecycleOwner.lifecycleScope.launch {
                focusState = pageViewModel.loadFocusComment(currentEpisodeId, focusCommentId, rootCommentId)
            }
        }
    }

    /**
     * Shows a loaded comment page's total in the title ("Comments (n)"); anything else the
     * comment results carry (an error message) leaves the title as it is.
     */
    fun setCountInfo(countInfo: Any?) {
        val page = countInfo as? com.talvatro.tianju.network.bean.BasePageResponse<*> ?: return
        countLabel.text = activity.getString(R.string.comment_title, page.total)
    }

    /** Whether the comment sheet is open over the feed. */
    val isOpen: Boolean
        get() = sheetController.isExpended

    fun collapse(): Boolean {
        val controller = sheetController
        // Returns false when the sheet is not expanded, so callers know nothing was collapsed.
        if (!controller.isExpended) return false
        controller.cancelAnimator()
        val behavior = controller.behavior
        behavior.isDraggable = false
        // Forcing STATE_EXPANDED at the expanded peek height gives the offset animation a known
        // starting position before it animates to 0 and clears isExpended.
        if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.peekHeight = controller.sheetHeight
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        controller.sheet.translationY = 0f
        // Hidden at 0, the sheet leaves the list free to page again.
        controller.animateTo(0f) { controller.hide(null) }
        return true
    }

    // ---- 评论操作 ----

    fun ensureLoggedIn(): Boolean {
        // When a session exists this returns true without showing any UI; otherwise it shows the
        // login tips and returns false, and callers gate their action on the result.
        if (SessionManager.isLoggedIn()) {
            return true
        }
        LoginDialogHelper.showLoginTips(activity, null, null)
        return false
    }

    /**
     * Requests the page in pageNumber for the current episode with type 20; the results arrive
     * through the commentList observer.
     */
    fun loadNextPage() {
        if (episodeId.isEmpty()) return
        if (commentJob?.isActive == true) return
        val request = PageRequestParam(
            pageSize = 20,
            pageNum = pageNumber,
            episodeId = episodeId,
        )
        pageViewModel.loadComments(request)
    }

    private fun deleteComment(bean: CommentListBean, position: Int, parentPosition: Int?) {
        // Hides the keyboard before deleting; the success toast comes from the deleteResult
        // observer.
        inputEdit.clearFocus()
        EditTextUtil.hideKeyboard(inputEdit)
        // Falls back to an empty id when position is outside the adapter's list.
        commentId = commentAdapter.data.getOrNull(position)?.commentId ?: ""
        selectedPosition = parentPosition
        pageViewModel.deleteComment(bean.commentId)
    }

    /** 面板展开后滚动到需要定位的评论。 */
    private fun applyCommentList() {
        // Returns early when there is no focus result yet or the sheet is not pending. focusState
        // is cleared before the index lookup, so a comment missing from the loaded list is not
        // searched for again on the next update.
        val state = focusState ?: return
        if (!focusPending) return
        focusState = null
        val index = commentAdapter.data.indexOfFirst { it.commentId == state.comment.commentId }
        if (index < 0) return
        val layoutManager = commentRecycler.layoutManager as? LinearLayoutManager ?: return
        layoutManager.scrollToPositionWithOffset(index, 0)
        // FocusCommentRunnable is queued to run before the next draw, after the scroll has been
        // laid out, and invalidate forces that draw.
        OneShotPreDrawListener.add(commentRecycler, FocusCommentRunnable(commentRecycler, this, index, state))
        commentRecycler.invalidate()
    }

    // ---- 面板设置 ----

    fun setUpSheet() {
        // Call once before open: this resets the sheet and binds the list, the adapter listeners
        // and the input handlers.
        val controller = sheetController
        val behavior = controller.behavior
        // Hideable with skipCollapsed and a zero peek height leaves the sheet only hidden and
        // expanded states; it starts hidden and GONE.
        behavior.isHideable = true
        behavior.skipCollapsed = true
        behavior.isDraggable = true
        behavior.peekHeight = 0
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        val sheet = controller.sheet
        sheet.visibility = View.GONE
        sheet.translationY = 0f
        controller.expandProgress = 0f
        controller.isExpended = false
        // When the behavior reports hidden, onHidden(true) tells the host that the panel closed;
        // open sends false.
        behavior.addBottomSheetCallback(SheetStateCallback(controller) { onHidden?.invoke(true) })
        // The layout request is posted so it runs after the current frame, once the reset state is
        // applied.
        controller.coordinatorRoot.post { controller.sheet.requestLayout() }

        RecyclerViewUtils.bind(commentRecycler, LinearLayoutManager(activity), commentAdapter)
        // isObserving prevents a second comment-like observer when setUpSheet runs again; release
        // clears it.
        if (!commentAdapter.isObserving) {
            commentAdapter.isObserving = true
            App.getInstance().commentLikeEvents.observe(commentAdapter.lifecycleOwner, commentAdapter.eventObserver)
        }
        closeButton.setOnClickListener { collapse() }

        // The next page loads when the list reaches its end, and again on a retry after a failure.
        commentAdapter.loadMoreModule.setOnLoadMoreListener { loadNextPage() }

        // Send stays disabled while the input is null or blank.
        inputEdit.doAfterTextChanged { sendButton.isEnabled = !it.isNullOrBlank() }

        sendButton.setOnClickListener(CommentSendClickListener(this, CommentSendClickListener.TYPE_SEND))

        AdapterBinder.bindItemClick(commentAdapter) { _, _, _ -> ensureLoggedIn() }

        commentAdapter.likeClickListener = { bean, position -> CommentReplyLambda(1, this)(bean, position) }

        // The input is focused for a reply only after the login check passes.
        commentAdapter.replyClickListener = { bean, _ ->
            if (ensureLoggedIn()) CommentReplyLambda(0, this)(bean, null)
        }

        commentAdapter.moreClickListener = { bean, position, parentPosition ->
            deleteComment(bean, position, parentPosition)
        }

        // A root comment's more button (shown on one's own comments) deletes it as a reply's does; its like button likes it; its reply button starts a reply to it.
        commentAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = commentAdapter.data.getOrNull(position)
            if (view.id == R.id.tvReply && bean != null) commentAdapter.replyClickListener?.invoke(bean, position)
            if (view.id == R.id.ivMore && bean != null) commentAdapter.moreClickListener?.invoke(bean, position, null)
            if (view.id == R.id.tvLike && bean != null) commentAdapter.likeClickListener?.invoke(bean, position)
        }
    }
}
