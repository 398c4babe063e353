/*
 * Positions the holder's detailsView just below the video shown in playerContainer. It sets
 * several anchor fields of the view's layout params to one fixed id and clears others to -1. The
 * top margin becomes 12 dp plus where the video ends, which is worked out from the source size
 * given at construction and the container's current size.
 */
package app.episode.list;

import android.view.View;

import x.c_2;

public final class TopMarginUpdater implements Runnable {
    public final EpisodeViewHolder holder;
    public final int sourceWidth;
    public final int sourceHeight;

    public TopMarginUpdater(EpisodeViewHolder holder, int sourceWidth, int sourceHeight) {
        this.holder = holder;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
    }

    public final void run() {
        EpisodeViewHolder holder = this.holder;
        c_2 originalParams = (c_2) holder.detailsView.getLayoutParams();

        // When the view has no layout params nothing is changed.
        if (originalParams != null) {
            originalParams.i = 2131296672;
            originalParams.j = -1;
            originalParams.k = -1;
            originalParams.l = -1;
            originalParams.t = 2131296672;
            originalParams.v = 2131296672;

            float density = holder.detailsView.getContext().getResources().getDisplayMetrics().density;
            // 12 dp rounded to the nearest pixel, for example density 2.75 gives 33.5, truncated
            // to 33.
            int baseMarginPx = (int) (12.0F * density + 0.5F);

            int newTopMargin = baseMarginPx;
            View videoContainer = holder.playerContainer;
            int containerWidth = videoContainer.getWidth();
            int containerHeight = videoContainer.getHeight();
            if (containerWidth > 0 && containerHeight > 0) {
                // Only sources wider than tall are letterboxed; portrait, square or unknown sizes
                // place the details below the full container height.
                if (this.sourceWidth > 0 && this.sourceHeight > 0 && this.sourceWidth > this.sourceHeight) {
                    // Example: a 1080x1920 container and a 1920x1080 source give a fitted height
                    // of 607, so the margin is (1920 + 607) / 2 = 1263 plus 33, which is 1296.
                    int fittedVideoHeight = (int) ((float) containerWidth * this.sourceHeight / this.sourceWidth);
                    // A vertically centred video that is shorter than the container ends at (container + video) / 2
                    if (fittedVideoHeight < containerHeight) {
                        newTopMargin = newTopMargin + (containerHeight + fittedVideoHeight) / 2;
                    } else {
                        newTopMargin = newTopMargin + containerHeight;
                    }
                } else {
                    newTopMargin = newTopMargin + containerHeight;
                }
            } else {
                // Before the container has been laid out, the margin is just the 12 dp base.
                newTopMargin = newTopMargin + 0;
            }

            originalParams.topMargin = newTopMargin;
            originalParams.bottomMargin = 0;

            // The params are set back on the view so the changed margins take effect in the next
            // layout.
            holder.detailsView.setLayoutParams(originalParams);
        }
    }
}
