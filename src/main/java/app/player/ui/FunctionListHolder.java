/*
 * Card holder for the non-series feed list. It keeps the FeedItemState the adapter assigns and
 * places that state's render view in the card's container. It also keeps the floating label in
 * step with playback progress. The hidden flag and the detail-sheet flag suppress the label and
 * the pause icon. Each visibility path goes through updateVisibility, which does nothing until a
 * player state is assigned.
 */
package app.player.ui;

import app.ui.episode.EpisodeViewHolder;

import mode.ViewType;

import player.DisplayChangeCallback;

import playback.FeedItemState;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;

public final class FunctionListHolder extends EpisodeViewHolder {

    /**
     * While true, the floating label stays gone and updateVisibility skips the progress refresh.
     */
    public boolean hidden;

    /**
     * Assigned by the adapter on attach; null until then, and bindPlayer returns early while it is
     * null.
     */
    public FeedItemState playerView;

    public SeriesEpisodeList episodeList;

    public DisplayChangeCallback listener;


    /**
     * getBindingAdapterPosition returns -1 when the holder has no current adapter position, for
     * example during a pending update. In that case the layout position is used, so callers always
     * get a value from one of the two.
     */
    public static int getSafeAdapterPosition(FunctionListHolder holder) {
        int bindingAdapterPosition = holder.getBindingAdapterPosition();
        return bindingAdapterPosition == -1 ? holder.getLayoutPosition() : bindingAdapterPosition;
    }

    /**
     * Callers must set playerView first, otherwise nothing is bound and the episode list is not
     * stored.
     */
    public final void bindPlayer(AliPlayer aliPlayer, SeriesEpisodeList seriesEpisodeList, boolean seriesMode, boolean autoPlay) {
        if (this.playerView == null) {
            return;
        }
        this.episodeList = seriesEpisodeList;
        if (!seriesMode) {
            // In non-series mode the label starts from zero progress and an unprepared state, so a
            // recycled card shows no stale time.
            updateFloatingLabel(0, 0, false);
        }
        FeedItemState playerView = this.playerView;
         IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
         IPlayer iPlayer = playerView.getPlayer();
        if (iPlayer != null) {
            iPlayer.setScaleMode(scaleMode);
        }
        FrameLayout frameLayout = getContainer();
        // Without autoplay, and unless the state asks to keep its container, the render view is
        // moved by hand. It is removed from any previous parent, because a View can have only one,
        // and inserted at index 0 so it sits beneath the card's overlays.
        if (!autoPlay && !this.playerView.keepInContainer) {
            playerView = this.playerView;
            playerView.pendingAttach = false;
            View renderView = playerView.getRenderView();
            if (renderView.getParent() != null) {
                ((ViewGroup) renderView.getParent()).removeView(renderView);
            }
            frameLayout.addView(renderView, 0);
        } else {
            playerView = this.playerView;
            playerView.attachTo(frameLayout);
        }
        // The player is bound only after the render view has a parent in this card.
        playerView.bindPlayer(aliPlayer, seriesEpisodeList);
    }

    @Override
    public final  ViewType getViewMode() {

        return  ViewType.FUNCTION_LIST;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (hidden) {
            View label = getFloatingLabel();
            if (label != null) {
                // 8 is View.GONE.
                label.setVisibility(8);
                return;
            }
            return;
        }
        // Unhiding does not simply show the label; it recomputes it from the player's position and
        // prepared state.
        updateVisibility();
    }

    public final void setOverlay(boolean expanded, DisplayChangeCallback callback) {
        setExpanded(expanded);
        View label = getFloatingLabel();
        // Collapsing the overlay hides the label at once, but expanding leaves its visibility to
        // the next updateVisibility.
        if (label != null && !expanded) {
            label.setVisibility(8);
        }
        this.listener = callback;
    }

    public final void updateVisibility() {
        if (this.hidden) {
            View label = getFloatingLabel();
            if (label != null) {
                label.setVisibility(8);
                return;
            }
            return;
        }
        FeedItemState controller = this.playerView;
        if (controller != null) {
            boolean prepared = controller.isPrepared();
            // Position and duration are narrowed from long to int before they reach the label.
            updateFloatingLabel((int) this.playerView.getVideoPosition(), (int) this.playerView.getDuration(), prepared);
        }
    }

    /** While set (the detail sheet covers the card), the card's pause icon stays hidden. */
    public boolean feedCardPauseIconDisabled;

    public final void setFeedCardPauseIconDisabled(boolean disabled) {
        this.feedCardPauseIconDisabled = disabled;
        if (disabled && getLoadingIcon() != null) {
            // The icon is only forced hidden here; clearing the flag does not show it again until
            // the next hidePlayButton call.
            getLoadingIcon().setVisibility(View.GONE);
        }
    }

    /** The pause icon stays hidden while the detail sheet covers the card. */
    @Override
    public void hidePlayButton(boolean paused) {
        // The flag overrides only the paused case; a call with false still goes through unchanged.
        super.hidePlayButton(paused && !this.feedCardPauseIconDisabled);
    }

    /**
     * Styles the card for the list's mode: landscape list mode hides the info panel, and expanded
     * is the adapter's expanded card mode.
     */
    public final void applyCardStyle(boolean landscape, boolean expanded) {
        setExpandedMode(expanded);
        if (getInfoPanel() != null) {
            getInfoPanel().setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
    }

    /** Lays the card out again for its current style and brings the floating label up to date. */
    public final void refreshStyle() {
        updateLayoutMargins();
        updateVisibility();
    }

    public FunctionListHolder(View view, boolean isSeries) {
        super( view, isSeries);
    }
}
