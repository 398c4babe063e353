/*
 * Turns one integer action id into a call on the PlayerViewHolder it was built with, so a single
 * Runnable type can be posted for several player gestures. The id and holder are fixed at
 * construction, and each run reads the holder's current controller rather than a cached one.
 */
package app.player.ui;

import playback.FeedItemState;

public final class DispatchRunnable implements Runnable {

    /**
     * Fixed at construction, so each action needs its own instance.
     */
    public final int action;
    public final PlayerViewHolder owner;

    public DispatchRunnable(PlayerViewHolder holder, int actionId) {
        action = actionId;
        owner = holder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // 0 toggles play and pause, 1 runs the pending task, 2 to 5 start, end, lock and clear the
        // long-press speed, and any other id shows the controls.
        switch (action) {
            case 0:
                PlayerViewHolder viewHolder = owner;
                // Without a controller there is nothing to toggle, and the action does nothing.
                if (viewHolder.getController() != null) {
                    // Playback state is read at run time, so a runnable posted earlier toggles
                    // from whatever state the player is in when it finally runs.
                    if (viewHolder.getController().isPlaying()) {
                        FeedItemState playingState = viewHolder.getController();
                        playingState.mAutoPlay = true;
                        playingState.pause();
                        return;
                    }

                    FeedItemState pausedState = viewHolder.getController();
                    pausedState.mAutoPlay = false;
                    pausedState.resume();
                    return;
                }
                return;
            case 1:
                PlayerViewHolder taskHolder = owner;
                // The task is fetched when the runnable runs, so a task set on the holder after
                // posting is the one that runs; a null task is skipped silently.
                Runnable pendingTask = taskHolder.getPendingTask();
                if (pendingTask != null) {
                    pendingTask.run();
                    return;
                }
                return;
            case 2:
                owner.startSpeedGesture();
                return;
            case 3:
                owner.stopSpeedGesture();
                return;
            case 4:
                owner.commitSpeed();
                return;
            case 5:
                owner.onSpeedRestore();
                return;
            default:
                owner.getLayers().showControls(true);
                return;
        }
    }
}
