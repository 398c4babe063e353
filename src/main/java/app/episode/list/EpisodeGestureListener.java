/*
 * Provides gesture callbacks for several unrelated widgets; the mode chosen at construction
 * decides which target a callback acts on. Mode 0 targets an EpisodeViewHolder, 1 a WheelView, 2
 * and 3 n_2 and l5.j_2 objects, and 4 a GestureCropImageView. Any callback a mode does not handle
 * falls back to the SimpleOnGestureListener default. The target is stored as Object and cast
 * inside each branch, so a mode that does not match its target's type throws ClassCastException.
 */
package app.episode.list;

import Z4.n_2;

import a2.a_2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.view.WheelView;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.util.concurrent.TimeUnit;

public final class EpisodeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int mode;
    public final Object target;

    /**
     * This constructor always selects mode 1.
     */
    public EpisodeGestureListener(WheelView wheelView) {
        super();
        this.mode = 1;
        this.target = wheelView;
    }

    public EpisodeGestureListener(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        switch (this.mode) {
            case 0:
                EpisodeViewHolder holder = (EpisodeViewHolder) this.target;
                // A long press cancels the pending single tap and clears tapCandidate before
                // notifying the holder, so the release that follows is not treated as a tap.
                holder.cancelPendingTap();
                holder.lastTapTime = 0L;
                holder.tapCandidate = false;
                holder.onLongPressed();
                break;
            case 2:
                n_2 view = (n_2) this.target;
                // The object's r listener receives its h view; if r is null nothing happens.
                View.OnLongClickListener longClickListener = view.r;
                if (longClickListener != null) {
                    View attachedView = view.h;
                    longClickListener.onLongClick(attachedView);
                }
                break;
            case 3:
                l5.j_2 view2 = (l5.j_2) this.target;
                View.OnLongClickListener longClickListener2 = view2.r;
                if (longClickListener2 != null) {
                    View attachedView2 = view2.h;
                    longClickListener2.onLongClick(attachedView2);
                }
                break;
            default:
                super.onLongPress(e);
                break;
        }
    }

    public final boolean onSingleTapConfirmed(MotionEvent e) {
        switch (this.mode) {
            case 0:
                EpisodeViewHolder holder = (EpisodeViewHolder) this.target;
                // With double tap on, single taps come from SingleTapRunnable instead, so this
                // returns true without clicking.
                if (!holder.doubleTapEnabled) {
                    int adapterPos = holder.getBindingAdapterPosition();
                    if (holder.likeListener != null && adapterPos != -1) {
                        holder.likeListener.onItemClick(adapterPos);
                    }
                }
                return true;
            default:
                return super.onSingleTapConfirmed(e);
        }
    }

    public final boolean onDown(MotionEvent e) {
        switch (this.mode) {
            case 0:
                // Returning true from onDown lets the detector keep reporting taps, scrolls and
                // long presses for the rest of the gesture.
                return true;
            default:
                return super.onDown(e);
        }
    }

    public final boolean onDoubleTap(MotionEvent e) {
        switch (this.mode) {
            case 0:
                return true;
            case 4:
                y5.b_2 runnable;
                GestureCropImageView view = (GestureCropImageView) this.target;
                float doubleTapScale = view.getDoubleTapTargetScale();
                float focusX = e.getX();
                float focusY = e.getY();
                float _doubleTapScale = doubleTapScale;
                // The target scale is capped at the maximum scale. For example, current 1.0,
                // target 3.0 and max 2.5 give a difference of 1.5, which the runnable applies
                // around the tap point.
                if (doubleTapScale > view.getMaxScale()) {
                    _doubleTapScale = view.getMaxScale();
                }
                float currentScale = view.getCurrentScale();
                float scaleDiff = _doubleTapScale - currentScale;
                runnable = new y5.b_2(view, currentScale, scaleDiff, focusX, focusY);
                view.B = runnable;
                view.post(runnable);
                return super.onDoubleTap(e);
            default:
                return super.onDoubleTap(e);
        }
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (this.mode) {
            case 2:
                // Modes 2 and 3 refuse flings.
                return false;
            case 3:
                return false;
            case 1:
                WheelView view = (WheelView) this.target;
                // view.a() runs before the fling task is scheduled; the task then repeats every 5
                // ms on the view's h scheduler, and its future is kept in i.
                view.a();
                a_2 flingTask = new a_2(view, velocityY);
                view.i = view.h.scheduleWithFixedDelay(flingTask, 0L, 5L, TimeUnit.MILLISECONDS);
                return true;
            default:
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (this.mode) {
            case 4:
                ((GestureCropImageView) this.target).d(-distanceX, -distanceY);
                // The scroll distances are negated before passing to d, because the detector
                // reports the previous position minus the current one.
                return true;
            default:
                return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
