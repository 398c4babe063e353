/*
 * Packs many small UI and background jobs into one Runnable. taskType picks the branch in run, and
 * payload is cast to the type that branch needs, so the two must be paired correctly or the cast
 * fails. Several branches keep a loop going by reposting this same runnable: media progress, list
 * auto-scroll and the detail-screen progress tick. The no-argument constructor yields type 19 with
 * a null payload, which run skips.
 */
package app.tasks

import activityhost.HostActivity
import android.os.SystemClock
import android.text.TextUtils
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.lifecycle.C_2
import androidx.viewpager.widget.ViewPager
import autoscroll.ListAutoScroller
import com.aliyun.player.bean.ErrorCode
import com.bumptech.glide.c_2
import com.bumptech.glide.n_2
import com.contrarywind.view.WheelView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.luck.picture.lib.magical.MagicalView
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.lxj.xpopup.widget.LoadingView
import com.lxj.xpopup.widget.PopupDrawerLayout
import connection.ClientConnection
import connection.ConnectionListener
import connectionresult.ConnectionOutcome
import databinding.BindingBase
import decor.DecorViewHelper
import draghelper.DragHelper
import drawer.DrawerPosition
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level
import jobs.Job
import jobs.JobQueue
import jobs.JobRunner
import loader.LoaderTask
import magical.MagicalListener
import media.MediaItem
import overlay.OverlayController
import preview.PreviewFragment
import previewholder.MediaPlayerHolder
import repository.DownloadRepository
import sheet.SettlingTracker
import threading.CancellableTask
import timeformat.TimeFormat
import viewparams.ViewParamsStore
import viewutil.ViewHelper
import work.PendingWork

/**
 * payload is a var, so an instance built with the no-argument constructor can be given its view
 * later.
 */
class TaskRunnable(var payload: Any?, val taskType: Int) : Runnable {

    constructor() : this(null, 19)

    override fun run() {
        when (taskType) {
            0 -> {
                DownloadRepository.update(payload as PlayRecordsHost?)
            }
            1 -> {
                // Success path: every listener of the owning EpisodeViewHolder gets onComplete
                // with the same item.
                val successInfo = payload as ListenerCall?
                for (listener in (successInfo!!.listener.owner as EpisodeViewHolder).listeners) {
                    listener.onComplete(successInfo.item)
                }
            }
            2 -> {
                val failInfo = payload as ListenerCall?
                val holder = failInfo!!.listener.owner as EpisodeViewHolder
                // Failure path: primary and secondary are both reset before any listener is told.
                // Each listener then gets onError with ERROR_UNKNOWN_ERROR and the literal
                // message.
                holder.reset(holder.primary)
                val owner = failInfo.listener.owner as EpisodeViewHolder
                owner.reset(owner.secondary)
                for (listener in (failInfo.listener.owner as EpisodeViewHolder).listeners) {
                    listener.onError(failInfo.item, ErrorCode.ERROR_UNKNOWN_ERROR, "memory_less", null)
                }
            }
            3 -> {
                val image = payload as PreviewFragment?
                val imagePosition = image!!.adapter.getHolder(image.currentPosition)
                if (imagePosition != null) {
                    // The item is read only when currentPosition is below the list size; with no
                    // item the branch does nothing. Width
                    // and height both 0 give FIT_CENTER; any other size, for example 1080 x 0,
                    // gives CENTER_CROP.
                    val item = (if (image.currentPosition < image.adapter.items.size) image.adapter.items[image.currentPosition] as MediaItem? else null) ?: return
                    val w = item!!.width
                    if (w == 0 && item.height == 0) {
                        imagePosition.photoView.scaleType = ImageView.ScaleType.FIT_CENTER
                    } else {
                        imagePosition.photoView.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }
            }
            4 -> {
                val progressHolder = payload as MediaPlayerHolder?
                val currentPosition = progressHolder!!.mediaPlayer.currentPosition.toLong()
                val formatPosition = TimeFormat.format(currentPosition)
                // The views are updated only when the formatted text differs from what is shown,
                // so repeated ticks within the same text leave them alone.
                if (!TextUtils.equals(formatPosition, progressHolder.timeText.text)) {
                    progressHolder.timeText.text = formatPosition
                    // Within the last second the bar is pinned to the full duration. With duration
                    // 60000 and position 59200 the gap is 800, so progress becomes 60000.
                    if (progressHolder.mediaPlayer.duration - currentPosition > 1000L) {
                        progressHolder.progressBar.progress = currentPosition.toInt()
                    } else {
                        progressHolder.progressBar.progress = progressHolder.mediaPlayer.duration
                    }
                }
                // Aligns the next tick to the next whole second: at position 2350 the delay is 650
                // ms. This branch always reposts itself on the holder's handler.
                val delay = 1000L - currentPosition % 1000L
                progressHolder.handler.postDelayed(this, delay)
            }
            5 -> {
                // The pager is set to SCROLL_STATE_IDLE first, and then p is called.
                val pager = payload as ViewPager?
                pager!!.setScrollState(ViewPager.SCROLL_STATE_IDLE)
                pager.p()
            }
            6 -> {
                val imageLoaderData = payload as LoaderTask?
                LoaderTask.dispatch(imageLoaderData)
                // scheduled is cleared only after dispatch returns.
                imageLoaderData!!.scheduled = false
            }
            7 -> {
                // This branch acts, and reposts itself, only while animating is true.
                val scrollerTask = payload as ListAutoScroller?
                if (scrollerTask!!.animating) {
                    val scroller = scrollerTask.scroller
                    // needsReset restarts timing from now. A stopTime of -1 keeps the stop-time
                    // check below from firing until a positive stop time is set.
                    if (scrollerTask.needsReset) {
                        scrollerTask.needsReset = false
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        scroller.startTime = now
                        scroller.stopTime = -1L
                        scroller.deltaTime = now
                        scroller.stopValue = 0.5f
                    }
                    // Scrolling ends when shouldAnimate returns false or when the stop time plus
                    // rampDownDuration has passed. For example, stop 1000 with ramp 500 ends after
                    // 1500.
                    if ((scroller.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime
                                + scroller.rampDownDuration.toLong()) || !scrollerTask.shouldAnimate()
                    ) {
                        scrollerTask.animating = false
                    } else {
                        val recyclerView = scrollerTask.target
                        if (scrollerTask.needsCancel) {
                            // needsCancel is cleared first, so the cancel event is sent once per
                            // request.
                            scrollerTask.needsCancel = false
                            // 发送取消事件，结束当前的触摸序列
                            val now = SystemClock.uptimeMillis()
                            val cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                            recyclerView.onTouchEvent(cancelEvent)
                            // The obtained event is recycled right after use because MotionEvent
                            // instances are pooled.
                            cancelEvent.recycle()
                        }
                        if (scroller.deltaTime == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val time = AnimationUtils.currentAnimationTimeMillis()
                        val normalizedDuration = scroller.getValueAt(time)
                        val totalDuration = time - scroller.deltaTime
                        // deltaTime moves to now, so each frame measures only its own elapsed
                        // time.
                        scroller.deltaTime = time
                        // Distance is elapsed ms times 4n(1-n) times targetVelocity, where n is
                        // the scroller value. n = 0.5 gives factor 1, so 16 ms at velocity 2
                        // scrolls 32. n of 0 or 1 scrolls nothing.
                        val distance_ = totalDuration * (-4f * normalizedDuration * normalizedDuration + 4f * normalizedDuration) * scroller.targetVelocity
                        val distance = distance_.toInt()
                        scrollerTask.listView.scrollListBy(distance)
                        // Posting on the next animation frame keeps the loop running until the
                        // exit check above ends it.
                        recyclerView.postOnAnimation(this)
                    }
                }
            }
            8 -> {
                // isContinuing is cleared on every run before the settling check.
                val callback = payload as SettlingTracker?
                callback!!.isContinuing = false
                val handler = (callback.behavior as BottomSheetBehavior<*>).M_3
                // If M_3 is null or continueSettling(true) returns false, F is called with
                // targetState, but only when L still equals STATE_SETTLING. Otherwise settling
                // continues toward the same targetState.
                if (handler == null || !handler.continueSettling(true)) {
                    val behavior = callback.behavior as BottomSheetBehavior<*>
                    if (behavior.L == BottomSheetBehavior.STATE_SETTLING) {
                        behavior.F(callback.targetState)
                    }
                } else {
                    callback.continueSettlingToState(callback.targetState)
                }
            }
            9 -> {
                val view = payload as MagicalView?
                // 开始进行布局过渡动画
                val transitionSet = TransitionSet()
                // Every transition in the set shares the 250 ms duration.
                transitionSet.setDuration(250L)
                    .addTransition(ChangeBounds())
                    .addTransition(ChangeTransform())
                    .addTransition(ChangeImageTransform())
                // beginDelayedTransition must come before the size, scale and position changes
                // below. That way those changes are captured and animated together; changing them
                // first would apply them at once.
                TransitionManager.beginDelayedTransition(
                    view!!.p.parent as ViewGroup,
                    transitionSet
                )

                // 修改原始图片的显示方式和尺寸
                val bean =
                    (view.w as MagicalListener).fragment as PreviewFragment
                // With shiftPosition set, the stored params are read one index ahead:
                // currentPosition 3 reads entry 4. The holder, however, comes from the pager's
                // current item.
                val pos = if (bean.shiftPosition) bean.currentPosition + 1 else bean.currentPosition
                val item = ViewParamsStore.get(pos)
                // If no params are stored for that index, the photo keeps its current size and
                // scale type.
                if (item != null) {
                    val holder =
                        bean.adapter.getHolder(bean.viewPager.currentItem)
                    if (holder != null) {
                        val photoView = holder.photoView
                        photoView.layoutParams.width = item.width
                        photoView.layoutParams.height = item.height
                        photoView.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }

                // 修改原始图片的挂载位置
                view.p.translationX = 0f
                view.p.translationY = 0f
                view.r.setWidth(view.e)
                view.r.setHeight(view.d)
                (view.r.view as View).layoutParams =
                    (view.r.params as ViewGroup.MarginLayoutParams).apply {
                        topMargin = view.c
                    }
                (view.r.view as View).layoutParams =
                    (view.r.params as ViewGroup.MarginLayoutParams).apply {
                        leftMargin = view.b
                    }

                // 开始执行动画
                view.b(true)
            }
            10 -> {
                val bannerStyle = payload as C_2?
                var data: Any? = null
                // The value is taken out and replaced by C_2.k while holding lock a. l is called
                // only after the lock is released, so the lock is not held during that call.
                synchronized(bannerStyle!!.a) {
                    data = bannerStyle.f
                    bannerStyle.f = C_2.k
                }
                bannerStyle.l(data)
            }
            11 -> {
                val wheelView = payload as WheelView?
                wheelView!!.e.o(wheelView.currentItem)
            }
            12 -> try {
                // Only two failures are swallowed, each matched by its exact message: the action
                // after onSaveInstanceState and the null FragmentHostCallback handler. Any other
                // message is rethrown.
                HostActivity.performBackPressed(payload as HostActivity?)
            } catch (e: IllegalStateException) {
                if (!TextUtils.equals(e.message, "Can not perform this action after onSaveInstanceState")) {
                    throw e
                }
            } catch (e: NullPointerException) {
                if (!TextUtils.equals(e.message,
                        "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                    throw e
                }
            }
            13 -> {
                val timer = payload as CancellableTask
                Log.e("ThreadUtils", "onCancel: " + Thread.currentThread())
                timer.cancel()
            }
            14 -> {
                val request = payload as n_2?
                request!!.c.a(request)
            }
            15 -> {
                val dispatcher = payload as DragHelper?
                dispatcher!!.setDragState(0)
            }
            16 -> {
                val callRunner = payload as JobRunner?
                var task: Job? = null
                var callBacklog: JobQueue? = null
                var loggable = false
                var startNanos: Long = -1
                var throwable: Throwable? = null
                while (true) {
                    // Each job is taken while holding the runner's monitor but runs outside it.
                    // The loop returns normally once nextJob gives null.
                    task = synchronized(callRunner!!) { callRunner.nextJob() }
                    if (task == null) {
                        return
                    }
                    callBacklog = task.queue!!
                    // The log level is checked again for every job. startNanos is set only when
                    // FINE logging is on and is -1 otherwise.
                    loggable = JobRunner.logger.isLoggable(Level.FINE)
                    if (loggable) {
                        startNanos = System.nanoTime()
                        c_2.b(task, callBacklog, "starting")
                    } else {
                        startNanos = -1
                    }
                    try {
                        JobRunner.runJob(callRunner, task)
                    } catch (e: Throwable) {
                        // 先把当前 Runnable 交还给线程池，再抛出异常
                        throwable = try {
                            // throwable becomes the job's own exception, or the executor's
                            // exception if execute fails. The inner catch turns the rethrow into a
                            // value.
                            val backend = callRunner.backend
                            (backend.target as ThreadPoolExecutor).execute(this)
                            throw e
                        } catch (e2: Throwable) {
                            e2
                        }
                        // break skips the finished-run log, so the failed-run log and the final
                        // throw below run only after a job failed.
                        break
                    }
                    if (loggable) {
                        c_2.b(task, callBacklog, "finished run in " + c_2.j(System.nanoTime() - startNanos))
                    }
                }
                if (loggable) {
                    c_2.b(task!!, callBacklog!!, "failed a run in " + c_2.j(System.nanoTime() - startNanos))
                }
                throw throwable!!
            }
            17 -> {
                // pendingRebind is cleared first, under this runnable's monitor, before the queue
                // is drained.
                synchronized(this) { (payload as BindingBase?)!!.pendingRebind = false }
                // Drains every entry from BindingBase.referenceQueue and discards it.
                while (BindingBase.referenceQueue.poll() != null) {}
                if (!(payload as BindingBase?)!!.root.isAttachedToWindow) {
                    val root: View? = (payload as BindingBase?)!!.root
                    val attachListener = BindingBase.attachListener
                    // Removing the listener before adding it keeps it from being registered twice
                    // on the same root when this runs repeatedly while detached.
                    root!!.removeOnAttachStateChangeListener(attachListener)
                    (payload as BindingBase?)!!.root.addOnAttachStateChangeListener(attachListener)
                } else {
                    (payload as BindingBase?)!!.executePendingBindings()
                }
            }
            18 -> {
                // Attach and bubble-attach popups are left untouched. Every other popup's content
                // slides back to translationY 0 over 100 ms at a constant rate.
                val dhh = payload as DecorViewHelper?
                val basePopupView = dhh!!.target as BasePopupView?
                if (basePopupView !is AttachPopupView && basePopupView !is BubbleAttachPopupView) {
                    basePopupView!!.popupContentView.animate()
                        .translationY(0f)
                        .setInterpolator(LinearInterpolator()).setDuration(100)
                        .start()
                }
            }
            19 -> {
                val decorView = payload as View?
                if (decorView != null) {
                    // A null decor view is ignored, which is what the no-argument constructor
                    // gives.
                    ViewHelper.update(decorView)
                }
            }
            20 -> {
                // j is incremented before the whole measured area is invalidated, and o is posted
                // again after 80 ms.
                val loadingView = payload as LoadingView?
                loadingView!!.j++
                loadingView.postInvalidate(0, 0, loadingView.measuredWidth, loadingView.measuredHeight)
                loadingView.postDelayed(loadingView.o, 80)
            }
            21 -> {
                val drawerLayout = payload as PopupDrawerLayout?
                val helper = drawerLayout!!.a
                helper!!.cancel()
                if (helper.dragState == 2) {
                    // 如果view当前动画还没执行完，强制结束
                    val finalX = helper.scroller.currX
                    val finalY = helper.scroller.currY
                    helper.scroller.abortAnimation()
                    val newX = helper.scroller.currX
                    val newY = helper.scroller.currY
                    // The reported delta is the position after aborting minus the one read before
                    // it. For example, currX 120 then 200 gives dx 80.
                    helper.callback.onViewPositionChanged(helper.capturedView, newX, newY, newX - finalX, newY - finalY)
                }
                // The helper is set to state 0 whether or not it was settling, and then a new
                // slide starts.
                helper.setDragState(0)
                // With DrawerPosition.Left, c slides to x equal to minus its own measured width;
                // otherwise it slides to the layout's measured width. Either way it ends just
                // outside the layout's bounds.
                if (drawerLayout.d == DrawerPosition.Left) {
                    drawerLayout.a.smoothSlideViewTo(drawerLayout.c, -drawerLayout.c!!.measuredWidth, 0)
                } else {
                    drawerLayout.a.smoothSlideViewTo(drawerLayout.c, drawerLayout.measuredWidth, 0)
                }
                // Requests the next animation frame for the slide started above.
                drawerLayout.postInvalidateOnAnimation()
            }
            22 -> {
                val textInputLayout = payload as TextInputLayout?
                textInputLayout!!.d.requestLayout()
            }
            23 -> {
                val helper1 = payload as OverlayController?
                helper1!!.host.container.removeView(helper1.view)
                // The view is removed from the host container before showing and animating are
                // cleared.
                helper1.showing = false
                helper1.animating = false
            }
            24 -> {
                val helper = payload as ClientConnection?
                helper!!.handleConnection()
            }
            25 -> {
                // The disconnect message is the client class name followed by a fixed sign-out
                // text.
                val client = (payload as DecorViewHelper?)!!.target as ClientConnection?
                client!!.apiClient
                    .disconnect(client.apiClient.javaClass.name + " disconnecting because it was signed out.")
            }
            26 -> {
                val listener = payload as ConnectionListener?
                listener!!.callbacks.onFailed(ConnectionOutcome(4))
            }
            // Types 27 and 28 share this branch, and both just call execute.
            27, 28 -> {
                val work = payload as PendingWork?
                work!!.execute()
            }
            else -> {
                // Any taskType not listed above lands here, including 29 and negative values.
                // Progress refreshes every 500 ms through the binding root, and the loop stops
                // once the activity is finishing or destroyed.
                val activity = payload as DramaDetailsActivity?
                if (!activity!!.isFinishing && !activity.isDestroyed) {
                    activity.updateProgress()
                    activity.binding.root.postDelayed(this, 500)
                }
            }
        }
    }

}
