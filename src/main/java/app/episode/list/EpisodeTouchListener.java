/*
 * Handles raw touches for an episode row in one of two modes fixed at construction. Mode 0 detects
 * vertical swipes, runs a custom single and double tap scheme with a like animation, and feeds
 * every event to the holder's GestureDetector. Any other mode redirects touches to the holder's
 * seek bar. In mode 0 all gesture state lives on the EpisodeViewHolder (down point, swipe start,
 * swipe flags, tapCandidate, lastTapTime, pendingTap). That state is set on ACTION_DOWN, updated
 * on MOVE and cleared on UP or CANCEL. A first tap is deferred through SingleTapRunnable, and a
 * second tap within the double-tap timeout cancels it and triggers the like instead.
 */
package app.episode.list;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talvatro.tianju.network.bean.SeriesEpisodeList;
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity;
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView;

import java.util.ArrayList;

import kotlin.ranges.RangesKt;

import app.ui.callbacks.EpisodeSwipeHandler;

import animation.ProgressUpdater;
import callbacks.AnimationEndCallback;
import likes.LikeParticle;
import likes.ParticleEndCallback;

public final class EpisodeTouchListener implements View.OnTouchListener {
    public final EpisodeViewHolder viewHolder;
    /**
     * 0 selects player gesture handling; every other value selects seek-bar forwarding.
     */
    public final int mode;

    public EpisodeTouchListener(int mode, EpisodeViewHolder viewHolder) {
        this.mode = mode;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0: {
                EpisodeViewHolder holder = this.viewHolder;
                GestureDetector detector = holder.gestureDetector;
                boolean handled = false;
                // Without a detector nothing is tracked and every touch is reported unhandled.
                if (detector != null) {
                    int actionMasked = event.getActionMasked();
                    if (actionMasked == MotionEvent.ACTION_DOWN) {
                        // Tap bookkeeping runs only when double tap is enabled, and a tap
                        // candidate needs exactly one pointer at the down.
                        if (holder.doubleTapEnabled) {
                            holder.cancelPendingTap();
                            holder.downX = event.getX();
                            holder.downY = event.getY();
                            holder.tapCandidate = event.getPointerCount() == 1;
                        }
                        // Swipe tracking restarts on every down whether or not tap handling is on.
                        holder.swipeStartY = event.getY();
                        holder.swipeTriggered = false;
                        holder.swipeDirection = 0;
                        // Keeps ancestors from intercepting the gesture while swipe-down is
                        // enabled, so vertical movement keeps reaching this view; the flag is
                        // released on UP or CANCEL below.
                        if (holder.isSwipeDownEnabled() && view.getParent() != null) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (actionMasked == MotionEvent.ACTION_MOVE && !holder.swipeTriggered) {
                        // MOVE events are ignored here once a swipe has triggered, so a single
                        // gesture fires at most one swipe.
                        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        float dx = event.getX() - holder.downX;
                        float dy = event.getY() - holder.downY;
                        // Moving beyond the touch slop cancels any tap in progress
                        if (holder.doubleTapEnabled && dy * dy + dx * dx > touchSlop * touchSlop) {
                            holder.cancelPendingTap();
                            // Zeroing lastTapTime means the next tap cannot pair with an earlier
                            // one into a double tap.
                            holder.lastTapTime = 0L;
                            holder.tapCandidate = false;
                        }
                        float swipeDistance = event.getY() - holder.swipeStartY;
                        // The threshold is 64 dp, so on a density 3.0 screen the finger must
                        // travel 192 px; a negative distance means the finger moved up.
                        float threshold = view.getResources().getDisplayMetrics().density * 64.0F;
                        if (holder.swipeUpEnabled && swipeDistance <= -threshold) {
                            holder.swipeTriggered = true;
                            holder.swipeDirection = 1;
                            // A hint can only show for the row whose position matches the
                            // activity's currentPosition, so other rows never trigger one.
                            int position = holder.resolvePosition();
                            if (position != -1) {
                                EpisodeSwipeListener listener = holder.swipeListener;
                                if (listener != null) {
                                    EpisodePlayerActivity activity =
                                            (EpisodePlayerActivity) ((EpisodeSwipeHandler) listener).owner;
                                    // The upward hint needs the activity not to be marked, while
                                    // the downward branch below needs it marked.
                                    if (activity.gestureHintsEnabled && activity.currentPosition == position
                                            && !activity.marked) {
                                        EpisodePlayerActivity.showGestureHint(activity, 2131886547, true, 0.0F,
                                                2131689611, 4);
                                    }
                                }
                            }
                            // Haptic feedback fires whenever the swipe triggers, even when the
                            // position is unresolved or no hint is shown.
                            holder.itemView.performHapticFeedback(4);
                        } else if (holder.isSwipeDownEnabled() && swipeDistance >= threshold) {
                            holder.swipeTriggered = true;
                            // Direction 2 is remembered so that the release on UP calls
                            // onSwipeDownReleased.
                            holder.swipeDirection = 2;
                            int position = holder.resolvePosition();
                            if (position != -1) {
                                EpisodeSwipeListener listener = holder.swipeListener;
                                if (listener != null) {
                                    EpisodePlayerActivity activity =
                                            (EpisodePlayerActivity) ((EpisodeSwipeHandler) listener).owner;
                                    if (activity.gestureHintsEnabled && activity.currentPosition == position
                                            && activity.marked) {
                                        EpisodePlayerActivity.showGestureHint(activity, 2131886546, true, 0.0F,
                                                2131689610, 4);
                                    }
                                }
                            }
                            holder.itemView.performHapticFeedback(4);
                        }
                    }
                    // Every event, including ones that triggered a swipe, still reaches the
                    // GestureDetector, so its long press and confirmed-tap callbacks see the whole
                    // stream.
                    boolean detectorHandled = holder.gestureDetector.onTouchEvent(event);
                    // The labelled block lets the no-animator path leave early while the UP and
                    // CANCEL cleanup below still runs.
                    tapHandling: {
                        // If double tap is on, taps are delivered only by this path, because
                        // onSingleTapConfirmed in EpisodeGestureListener only clicks when double
                        // tap is off.
                        if (holder.doubleTapEnabled && actionMasked == MotionEvent.ACTION_UP && holder.tapCandidate
                                && !holder.swipeTriggered) {
                            long downTime = event.getDownTime();
                            long lastTap = holder.lastTapTime;
                            long sinceLastTap = downTime - lastTap;
                            // Example: a previous up at 1000 ms and this down at 1200 ms give 200
                            // ms, which counts as a double tap when the timeout is at least 200
                            // ms; a lastTap of 0 means there is no first tap to pair with.
                            boolean doubleTap = lastTap > 0L && sinceLastTap >= 0L
                                    && sinceLastTap <= ViewConfiguration.getDoubleTapTimeout();
                            // The first tap's pending runnable is cancelled either way, and this
                            // up time becomes the token that any new SingleTapRunnable compares
                            // against.
                            holder.cancelPendingTap();
                            long tapTime = holder.lastTapTime = event.getEventTime();
                            if (doubleTap) {
                                SeriesEpisodeList episode = holder.episode;
                                if (episode != null && holder.commentListener != null) {
                                    // The like state is read before the listener runs, so
                                    // becameLiked can tell whether onDoubleTapLike turned an
                                    // unliked episode into a liked one.
                                    boolean wasLiked = episode.isLike() == 1;
                                    // The animation runs only when the listener reports that it
                                    // handled the double tap.
                                    if (holder.commentListener.onDoubleTapLike(holder.episode)) {
                                        View likeView = holder.likeMotionView;
                                        if (likeView != null) {
                                            int[] location = holder.screenLocation;
                                            likeView.getLocationOnScreen(location);
                                            LikeMotionView motionView = holder.likeMotionView;
                                            // Subtracting the like view's screen position from the
                                            // raw coordinates gives the tap point inside that
                                            // view.
                                            float x = event.getRawX() - location[0];
                                            float y = event.getRawY() - location[1];
                                            boolean liked = holder.episode.isLike() == 1;
                                            long likeCount = holder.episode.getLikeCount();
                                            boolean becameLiked = !wasLiked && holder.episode.isLike() == 1;
                                            // Without animators only the final state is shown
                                            if (Build.VERSION.SDK_INT >= 26) {
                                                if (!ValueAnimator.areAnimatorsEnabled()) {
                                                    motionView.cancelAnimations();
                                                    motionView.liked = liked;
                                                    motionView.previousLikeCount = motionView.likeCount =
                                                            RangesKt.coerceAtLeast(likeCount, 0L);
                                                    motionView.invalidate();
                                                    break tapHandling;
                                                }
                                            }
                                            // The third argument maps x across the width to the
                                            // range -12 to -2: x of 0 gives -12 and the right edge
                                            // gives -2. The width is held at a minimum of 1 so the
                                            // division never divides by zero.
                                            LikeParticle particle = new LikeParticle(x, y,
                                                    x / RangesKt.coerceAtLeast(motionView.getWidth(), 1) * 10.0F
                                                    + -12.0F);
                                            ArrayList particles = motionView.particles;
                                            // At most six particles exist at once; before a
                                            // seventh is added the oldest is removed and its
                                            // animator cancelled.
                                            if (particles.size() >= 6) {
                                                ValueAnimator oldAnimator =
                                                        ((LikeParticle) particles.remove(0)).animator;
                                                if (oldAnimator != null) {
                                                    oldAnimator.cancel();
                                                }
                                            }
                                            particles.add(particle);
                                            // The count animates only on a change to liked; in
                                            // every other case the new state is set with no count
                                            // animation.
                                            if (becameLiked) {
                                                ValueAnimator countAnimator = motionView.countAnimator;
                                                if (countAnimator != null) {
                                                    countAnimator.cancel();
                                                }
                                                // The old count is kept in previousLikeCount before
                                                // likeCount takes the new value, and countProgress
                                                // restarts at 0 for the 600 ms animator.
                                                motionView.previousLikeCount = motionView.likeCount;
                                                motionView.liked = liked;
                                                motionView.likeCount = RangesKt.coerceAtLeast(likeCount, 0L);
                                                motionView.countFinished = false;
                                                motionView.countAnimating = true;
                                                motionView.countProgress = 0.0F;
                                                motionView.countAnimator = motionView.startAnimator(600L,
                                                        new ProgressUpdater(motionView, 2),
                                                        new AnimationEndCallback(motionView, 2));
                                            } else {
                                                motionView.liked = liked;
                                                motionView.likeCount = RangesKt.coerceAtLeast(likeCount, 0L);
                                            }
                                            // Every particle gets its own 1200 ms animator,
                                            // whether or not the count animates.
                                            particle.animator = motionView.startAnimator(1200L,
                                                    new ProgressUpdater(particle, 1),
                                                    new ParticleEndCallback(0, motionView, particle));
                                        }
                                    }
                                }
                            } else {
                                // Single tap is delivered only if no second tap follows in time
                                SeriesEpisodeList episode = holder.episode;
                                // The episode id is captured so the delayed tap is dropped if the
                                // holder has been rebound to another episode by the time it runs.
                                String episodeId = episode != null ? episode.getEpisodeId() : "";
                                SingleTapRunnable pendingTap = holder.pendingTap =
                                        new SingleTapRunnable(holder, tapTime, episodeId);
                                long delay = ViewConfiguration.getDoubleTapTimeout();
                                holder.playerContainer.postDelayed(pendingTap, delay);
                            }
                        }
                    }
                    // A second finger or a cancel ends tap tracking and forgets the first tap.
                    if (actionMasked == MotionEvent.ACTION_CANCEL || actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                        holder.cancelPendingTap();
                        holder.lastTapTime = 0L;
                        holder.tapCandidate = false;
                    }
                    if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                        holder.tapCandidate = false;
                        if (actionMasked == MotionEvent.ACTION_UP) {
                            // Release callbacks run only on UP, so a cancelled swipe is simply
                            // reset.
                            int direction = holder.swipeDirection;
                            if (direction == 1) {
                                holder.onSwipeUpReleased();
                            } else if (direction == 2) {
                                holder.onSwipeDownReleased();
                            }
                        }
                        holder.swipeDirection = 0;
                        holder.resetSwipe();
                        // Gives interception back to the parent for the next gesture.
                        if (view.getParent() != null) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    // With double tap enabled every event is consumed, so this view keeps
                    // receiving the gesture even when the detector declines an event.
                    handled = holder.doubleTapEnabled || detectorHandled;
                }
                return handled;
            }
            default: {
                // Forwards touches to the seek bar unless a down event lands on another control
                EpisodeViewHolder holder = this.viewHolder;
                int actionMasked = event.getActionMasked();
                boolean handled = false;
                // Only ACTION_DOWN is hit-tested against the panels and buttons; later events of
                // the gesture skip that test and depend only on the seek bar being shown, enabled
                // and more than 0.01 opaque.
                if ((actionMasked != MotionEvent.ACTION_DOWN
                        || !EpisodeViewHolder.hitsView(event, holder.actionsPanel, 0)
                        && !EpisodeViewHolder.hitsView(event, holder.infoPanel, 0)
                        && !EpisodeViewHolder.hitsView(event, holder.episodesButton, 8)
                        && !EpisodeViewHolder.hitsView(event, holder.speedButton, 4)
                        && !EpisodeViewHolder.hitsView(event, holder.menuButton, 0))
                        && holder.seekBar.isShown() && holder.seekBar.isEnabled()
                        && !(holder.seekBar.getAlpha() <= 0.01F)) {
                    // The event is forwarded as a copy, so moving it leaves the original's
                    // coordinates untouched; the copy is recycled after dispatch.
                    MotionEvent forwarded = MotionEvent.obtain(event);
                    // X is shifted by this view's left minus the seek bar's left and clamped to
                    // the range 0 to the bar's width. For example, x 50, view left 0 and bar left
                    // 20 give 30. Y is pinned to the bar's height minus 1, but not below 1, so a
                    // 40 px bar receives y 39.
                    forwarded.setLocation(Math.max(0.0F,
                            Math.min(event.getX() + view.getLeft() - holder.seekBar.getLeft(),
                                    holder.seekBar.getWidth())),
                            Math.max(1.0F, holder.seekBar.getHeight() - 1.0F));
                    handled = holder.seekBar.dispatchTouchEvent(forwarded);
                    forwarded.recycle();
                }
                return handled;
            }
        }
    }
}
