/*
 * Drives a bottom comment sheet for an episode. initViews must run first: it hides and resets the
 * sheet and wires the adapter, input field and buttons to handler objects that call back into this
 * controller. show resets paging, attaches a layout listener and view-model observers on first
 * use, and expands the sheet. It then either requests the first page of comments or, when a focus
 * comment id is given, clears the list and starts a targeted load job. release detaches the
 * adapter and layout listeners so a later show can attach them again.
 */
package app.player

import app.ui.callbacks.LiveDataObserver
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Y_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapterutil.AdapterBinder
import app.callbacks2.ContentViewModel
import app.lazy.AppContainer
import app.cover.LoginManager
import app.login.LoginTipsLauncher
import helper.RecyclerViewUtils
import app.util.ScreenUtils
import app.series.ui.CommentAdapter2
import app.util.CommonUtils
import app.view.util.ViewUtils
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import T5.G_2
import T5.z0_2
import ui.floatbar.PendingComment

class CommentInputController(
    val activity: AppCompatActivity,
    val lifecycleOwner: LifecycleOwner,
    coordinatorRoot: View,
    listView: AUIVideoFunctionListView,
    topChromeViews: List<View>,
    function: () -> Unit,
    val onDismissed: ((Boolean) -> Unit)? = null,
    val onSent: ((Boolean) -> Unit)? = null,
) {
    /**
     * Wraps the sheet view found in coordinatorRoot together with the list and top chrome views;
     * every view field below is looked up inside sheet.sheet, so this field must be initialised
     * first, which declaration order ensures.
     */
    val sheet = DetailSheetController(
        coordinatorRoot.findViewById(2131296593), coordinatorRoot, listView, topChromeViews, function,
    )

    val viewModelLazy = lazy(PlayerRepositoryProvider.INSTANCE)

    /**
     * Resolved on first access through viewModelLazy, so the view model is only obtained once
     * show, loadNextPage or a companion helper first uses it.
     */
    val commentViewModel: ContentViewModel by viewModelLazy

    val commentList: RecyclerView = sheet.sheet.findViewById(2131297285)

    val titleView: TextView = sheet.sheet.findViewById(2131297865)

    val closeButton: ImageView = sheet.sheet.findViewById(2131296764)

    val inputEdit: EditText = sheet.sheet.findViewById(2131296605)

    val sendButton: SuperTextView = sheet.sheet.findViewById(2131297801)

    val commentAdapter = CommentAdapter2(activity)

    /**
     * While this is empty, loadNextPage returns without requesting anything.
     */
    var episodeId: String = ""

    /**
     * Page number sent to loadComments; show resets it to 1.
     */
    var currentPage = 1

    var pageIndex = 0

    /**
     * Set by show after it adds the layout listener and cleared by release, so each show/release
     * cycle adds one listener and removes it.
     */
    var listenersAttached = false

    /**
     * Live-data observers are bound to lifecycleOwner and registered once; release leaves them in place.
     */
    private var observersAttached = false

    var keyboardOpen = false

    var loadJob: z0_2? = null

    var layoutListener: KeyboardHintListener? = null

    var wasExpanded = false

    var selectedPosition: Int? = null

    var focusCommentId: String = ""

    var rootCommentId: String = ""

    fun ensureLoggedIn(): Boolean {
        if (LoginManager.isLoggedIn()) return true
        LoginTipsLauncher.showLoginTips(activity, null, null)
        return false
    }

    fun show(episodeId: String, creatorUserId: String, focusCommentId: String, rootCommentId: String) {
        // Clears state left from the previous showing, including any pending scroll target, before
        // the new episode id is stored.
        loadJob?.e(null)
        pendingScroll = null
        this.episodeId = episodeId
        commentAdapter.setCreatorUserId(creatorUserId)

        // Runs on the first show after construction or after release. The view-model observers are
        // guarded by a second flag, because adding them again would make each live-data update
        // reach two observers.
        if (!listenersAttached) {
            val window = activity.window.decorView
            val listener = KeyboardHintListener(window, this)
            layoutListener = listener
            window.viewTreeObserver.addOnGlobalLayoutListener(listener)
            if (!observersAttached) {
                CommonUtils.observeState(commentViewModel, lifecycleOwner, activity)
                // All five observers share the CommentObserver class and differ only in the second
                // constructor argument, 0 to 4.
                commentViewModel.coinLiveData.observe(lifecycleOwner, LiveDataObserver(0, CommentObserver(this, 0)))
                commentViewModel.cardLiveData.observe(lifecycleOwner, LiveDataObserver(0, CommentObserver(this, 1)))
                commentViewModel.signInLiveData.observe(lifecycleOwner, LiveDataObserver(0, CommentObserver(this, 2)))
                commentViewModel.taskLiveData.observe(lifecycleOwner, LiveDataObserver(0, CommentObserver(this, 3)))
                commentViewModel.couponLiveData.observe(lifecycleOwner, LiveDataObserver(0, CommentObserver(this, 4)))
                observersAttached = true
            }
            listenersAttached = true
        }

        currentPage = 1
        // The field is blanked even when a focus id is passed in; the parameter, not this field,
        // drives the targeted load below.
        this.focusCommentId = ""
        val hint = activity.getString(2131886296)
        inputEdit.setHint(hint)

        // Plain paging runs only when there is no focus comment; otherwise the list is filled by
        // the load job started below.
        if (focusCommentId.isBlank()) loadNextPage()
        onDismissed?.invoke(false)
        // Records whether the sheet was already expanding before expand is called;
        // scrollToPendingComment does nothing unless this is true.
        wasExpanded = sheet.expanding
        sheet.expand(SheetStateAction(this, 0))

        if (!focusCommentId.isBlank()) {
            // Empties the list and turns off load-more, so the load-more listener does not request
            // pages while the focused comments load.
            commentAdapter.setNewData(emptyList())
            commentAdapter.getLoadMoreModule().setEnableLoadMore(false)
            titleView.setText(2131886300)
            loadJob = G_2.i(
                Y_2.f(lifecycleOwner),
                null,
                null,
                LoadCommentsBlock(this, this.episodeId, focusCommentId, rootCommentId, null),
                3,
            )
        }
    }

    /**
     * Returns false and changes nothing when the sheet is not expanding. Otherwise it stops the
     * running animation, adjusts the behavior, clears the translation and animates the offset to 0
     * with SheetEndAction as the end action, then returns true.
     */
    fun collapse(): Boolean {
        if (!sheet.expanding) return false
        sheet.stopAnimation()
        val behavior = sheet.behavior
        behavior.K = false
        if (behavior.L != 3) {
            behavior.D(sheet.peekHeight)
            behavior.E(3)
        }
        sheet.sheet.translationY = 0f
        sheet.animateTo(0f, SheetEndAction(sheet, 1))
        return true
    }

    fun loadNextPage() {
        // Returns without a request when no episode is set or when loadJob's a() returns true.
        if (episodeId.isEmpty() || loadJob?.a() == true) return
        commentViewModel.loadComments(
            PageRequestParam(20, currentPage, episodeId = episodeId),
        )
    }

    fun release() {
        loadJob?.e(null)
        // Unless show attached listeners, there is nothing more to undo, so a second release call
        // only touches loadJob.
        if (!listenersAttached) return
        commentAdapter.apply {
            clickTracker.cancel()
            releaseResources()
            // Removing the refresh observer and clearing expanded lets initViews register it
            // again, since initViews only observes while expanded is false.
            AppContainer.getInstance().refreshEvent.removeObserver(refreshAction)
            expanded = false
        }
        layoutListener?.let {
            activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            layoutListener = null
        }
        listenersAttached = false
    }

    var pendingScroll: PendingComment? = null

    var replyToId: String = ""

    /**
     * Must run before show. It puts the sheet in a hidden, zero-offset state and wires the click,
     * text, load-more and adapter listeners, each handler receiving this controller.
     */
    fun initViews() {
        val onHidden = SheetStateAction(this, 1)

        // Start with the sheet fully hidden and reset.
        val behavior = sheet.behavior
        behavior.C(true)
        behavior.J = true
        behavior.K = true
        behavior.D(0)
        behavior.E(5)
        val sheetView = sheet.sheet
        sheetView.visibility = View.GONE
        sheetView.translationY = 0f
        sheet.currentOffset = 0f
        sheet.expanding = false
        val hiddenCallback = SheetHiddenCallback(sheet, onHidden)
        val callbacks = behavior.W
        // Guards against adding the hidden callback twice; whether contains matches a new instance
        // depends on SheetHiddenCallback's equality.
        if (!callbacks.contains(hiddenCallback)) {
            callbacks.add(hiddenCallback)
        }
        // Posted to the root view's queue, so it runs after the current pass rather than
        // immediately.
        sheet.root.post(SheetPostTask(sheet, 1))

        RecyclerViewUtils.setup(commentList, LinearLayoutManager(), commentAdapter)
        // This is the same flag that release clears, so the adapter holds at most one refresh
        // observer at a time.
        if (!commentAdapter.expanded) {
            commentAdapter.expanded = true
            AppContainer.getInstance().refreshEvent.observe(commentAdapter.lifecycleOwner, commentAdapter.refreshAction)
        }

        closeButton.setOnClickListener(CommentClickHandler(this, 0))

        commentAdapter.getLoadMoreModule().setOnLoadMoreListener(CommentListListener(this))
        commentAdapter.commentListener = CommentListListener(this)

        inputEdit.addTextChangedListener(RecyclerViewUtils2(this))

        sendButton.setOnClickListener(CommentClickHandler(this, 1))

        AdapterBinder.bindClicks(commentAdapter, CommentItemHandler(this, 0))

        commentAdapter.replyClickListener = CommentSelectionAction(this, 0)
        commentAdapter.likeClickListener = CommentSelectionAction(this, 1)
        commentAdapter.moreClickListener = CommentItemHandler(this, 1)
    }

    companion object {
        /**
         * Acts only when a pending comment exists and the sheet was already expanding at the last
         * show. The target is cleared before the lookup, so a comment missing from the loaded data
         * is dropped rather than retried.
         */
        fun scrollToPendingComment(controller: CommentInputController) {
            val pending = controller.pendingScroll ?: return
            if (!controller.wasExpanded) return

            controller.pendingScroll = null

            val index = controller.commentAdapter.data.indexOfFirst { it.commentId == pending.comment.commentId }
            if (index < 0) return

            val recyclerView = controller.commentList
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

            // Puts the found row at the top with no offset, then schedules ViewUpdateTask through
            // ViewUtils with that index and the pending comment.
            layoutManager.scrollToPositionWithOffset(index, 0)

            ViewUtils.schedule(recyclerView, ViewUpdateTask(recyclerView, controller, index, pending))

            recyclerView.invalidate()
        }

        fun showDefault(controller: CommentInputController, episodeId: String, creatorId: String) {
            // Opens the sheet with no focus or root comment, which takes the plain paging path in
            // show.
            controller.show(episodeId, creatorId, "", "")
        }

        fun selectComment(
            controller: CommentInputController,
            comment: CommentListBean,
            replyToId: Int,
            parentId: Int?,
        ) {
            controller.inputEdit.apply {
                clearFocus()
                ScreenUtils.hideKeyboard(this)
            }
            // The replyToId parameter is an adapter position: the comment at that position
            // supplies the stored id, and an out-of-range position or a non-CommentListBean item
            // yields an empty string. For example, position 3 holding a comment with id c7 sets
            // replyToId to c7.
            controller.replyToId = (controller.commentAdapter.data.getOrNull(replyToId) as? CommentListBean)?.commentId.orEmpty()
            controller.selectedPosition = parentId
            controller.commentViewModel.loadReplies(comment.commentId)
        }
    }
}
