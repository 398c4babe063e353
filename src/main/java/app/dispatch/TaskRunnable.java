/*
 * Runs one of several `PlayerViewHolder` actions, chosen by a fixed task id, so one `Runnable`
 * class serves many posted callbacks. `owner` and `taskId` are set once in the constructor.
 */
package app.dispatch;

import app.player.RenderView;

public final class TaskRunnable implements Runnable {

    public final int taskId;
    public final PlayerViewHolder owner;

    public TaskRunnable(PlayerViewHolder owner, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Ids 0–5 each pick an action; any other id shows the overlay controls.
        switch (this.taskId) {
            case 0: {
                // Id 0 toggles playback. `flagS` is set to true when the toggle pauses and to
                // false when it resumes. Nothing happens if no controller is bound.
                PlayerViewHolder owner = this.owner;
                if (owner.getController() != null) {
                    boolean playing = owner.getController().isPlaying();
                    RenderView controller = owner.getController();
                    if (playing) {
                        controller.flagS = true;
                        controller.pause();
                    } else {
                        controller.flagS = false;
                        controller.play();
                    }
                    break;
                }
                break;
            }
            case 1: {
                // `pendingRunnable` is read when this runs, so the most recently assigned action
                // executes; null is skipped.
                Runnable runnable = owner.getPendingRunnable();
                if (runnable != null) {
                    runnable.run();
                    break;
                }
                break;
            }
            case 2:
                owner.prepareVideo();
                break;
            case 3:
                owner.releaseVideo();
                break;
            case 4:
                owner.resumeVideo();
                break;
            case 5:
                owner.updateOverlay();
                break;
            default:
                owner.getOverlay().showControls(true);
                break;
        }
    }
}
