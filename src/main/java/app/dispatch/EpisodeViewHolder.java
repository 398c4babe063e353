/*
 * List item holder that places a shared `RenderView` into its container, hands it a player and
 * episode, and keeps the function overlay positioned from the controller's offsets. The adapter
 * must assign `videoController` first; `bindPlayer` and `refreshVisibility` do nothing without it.
 * `hidden` overrides everything else: while it is set, the function view stays gone.
 */
package app.dispatch;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;

import app.comment.OnIndexChangeListener;
import app.episode.list.BaseEpisodeViewHolder;
import app.function.FunctionType;
import app.player.RenderView;

/**
 * 视频列表项 ViewHolder
 */
public final class EpisodeViewHolder extends BaseEpisodeViewHolder {
    public RenderView videoController;
    public SeriesEpisodeList episodeList;
    public OnIndexChangeListener pageListener;
    public boolean hidden;

    public EpisodeViewHolder(@NonNull View itemView, boolean enableSelection) {
        super(itemView, enableSelection);
    }


    /**
     * Without `enableFunction`, the overlay is moved to 0,0 and hidden. `setSource` runs last,
     * once the render view is already in the container.
     */
    public final void bindPlayer(AliPlayer player, @NonNull SeriesEpisodeList episodeList, boolean enableFunction, boolean enableHideFunction) {
        if (videoController != null) {
            this.episodeList = episodeList;

            if (!enableFunction) {
                setOverlayPosition(0, 0, false);
            }
            IPlayer renderPlayer = videoController.player;
            if (renderPlayer != null) {
                renderPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
            }
            if (enableHideFunction || videoController.flagQ) {
                videoController.attachTo(container);
            } else {
                videoController.flagP = false;
                View ratio = videoController.view;
                if (ratio.getParent() != null) {
                    ((ViewGroup) ratio.getParent()).removeView(ratio);
                }
                container.addView(ratio, 0);
            }
            videoController.setSource(player, episodeList);
        }
    }

    /**
     * Places the overlay at the controller's current offsets with its current visibility. When
     * `hidden` is set, it only hides the overlay.
     */
    public final void refreshVisibility() {
        if (hidden) {
            if (functionView != null) {
                functionView.setVisibility(View.GONE);
            }
        } else if (videoController != null) {
            boolean visible = videoController.isVisible();
            setOverlayPosition(videoController.getOffsetX(), videoController.getOffsetY(), visible);
        }
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (hidden) {
            if (functionView != null) {
                functionView.setVisibility(View.GONE);
            }
        } else {
            // Unhiding recomputes the position from the controller instead of just showing the
            // view, so the overlay reappears at the right offset.
            refreshVisibility();
        }
    }
    /**
     * Turning the function off hides the view immediately. Turning it on only sets `showFunction`;
     * this method never shows the view.
     */
    public final void bindState(boolean enableHideFunction, OnIndexChangeListener pageListener) {
        this.showFunction = enableHideFunction;
        if (functionView != null && !enableHideFunction) {
            functionView.setVisibility(View.GONE);
        }
        this.pageListener = pageListener;
    }

    @Override
    public final FunctionType getFunctionType() {
        return FunctionType.FUNCTION_LIST;
    }

    /**
     * Falls back to the layout position when the holder has no binding adapter position, so the
     * result can still be `NO_POSITION` if both are unknown.
     */
    public static int getAdapterPosition(EpisodeViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) position = holder.getLayoutPosition();
        return position;
    }
}
