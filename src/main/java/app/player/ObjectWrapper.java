/*
 * Relays player callbacks to the PlayerViewHolder kept in target: each handler first updates that
 * holder's play button or layers, then repeats the event to the holder's eventListener, if one is
 * set. The listener gets the holder's own adapter position, not the position passed in. onError
 * and onPositionSeeked do nothing.
 */
package app.player;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;

import app.events.PlayerEventListener;
import app.player.ui.PlayerViewHolder;
import app.ui.episode.PlaybackListener;
import playback.FeedItemState;

/**
 * Relays a series card's player reports (state, playing, buffer, info, duration) to its
 * PlayerViewHolder: the holder's controls follow them and its eventListener hears of them with the
 * holder's adapter position. The kinds of the other versions and of library internals (Play
 * services calls, barcode encoding, Room's schema, media metadata, pickers) stand in
 * ObjectWrapper.2.java, kept out of the build.
 */
public final class ObjectWrapper implements PlaybackListener, PlayerEventListener {

    /**
     * Every non-empty callback casts this to PlayerViewHolder, so any other object throws
     * ClassCastException on the first event.
     */
    public Object target;

    @Override
    public final void onStateChanged(int position) {
        PlayerViewHolder playerViewHolder = (PlayerViewHolder) this.target;
        PlayerEventListener playerEventListener = playerViewHolder.eventListener;
        if (playerEventListener != null) {
            // The incoming position argument is ignored here and in the other relays; the listener
            // always hears the holder's current adapter position.
            playerEventListener.onStateChanged(PlayerViewHolder.getAdapterPositionOf(playerViewHolder));
        }
    }

    @Override
    public final void onPlayingChanged(int position, boolean playing) {
        PlayerViewHolder holder = (PlayerViewHolder) this.target;
        boolean showButton;
        // The button is shown only when playing is true and the controller exists with canPlay
        // set; for example, playing with a null controller gives false.
        if (playing) {
            FeedItemState controller = holder.getController();
            if (controller != null && controller.canPlay) {
                showButton = true;
            } else {
                showButton = false;
            }
        } else {
            showButton = false;
        }
        holder.updatePlayButton(showButton);
        PlayerEventListener listener = holder.eventListener;
        if (listener != null) {
            listener.onPlayingChanged(PlayerViewHolder.getAdapterPositionOf(holder), playing);
        }
    }

    @Override
    public final void onBufferProgress(int position, long duration) {
        PlayerViewHolder holder = (PlayerViewHolder) this.target;
        // A value of zero or less is not applied to the layers, but it is still relayed to the
        // listener.
        if (duration > 0 && holder.getLayers() != null) {
            holder.getLayers().setDurationValue(duration);
        }
        PlayerEventListener listener = holder.eventListener;
        if (listener != null) {
            listener.onBufferProgress(PlayerViewHolder.getAdapterPositionOf(holder), duration);
        }
    }

    @Override
    public final void onInfo(int position, InfoBean infoBean) {
        PlayerViewHolder holder = (PlayerViewHolder) this.target;
        PlayerEventListener playerEventListener = holder.eventListener;
        if (playerEventListener != null) {
            playerEventListener.onInfo(PlayerViewHolder.getAdapterPositionOf(holder), infoBean);
        }
        // The listener hears every info event before any progress is applied, and only
        // CurrentPosition events move the layers.
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            long extraValue = infoBean.getExtraValue();
            // Skipping updates while the user is seeking keeps a drag from being overwritten, and
            // negative extra values are dropped.
            if (holder.getLayers() != null && !holder.getLayers().getUserSeeking() && extraValue >= 0) {
                holder.getLayers().onPlaybackProgress(extraValue);
            }
        }
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
    }

    @Override
    public final void onPositionSeeked(long position) {
    }

    @Override
    public final void onDurationKnown(int position) {
        PlayerViewHolder holder = (PlayerViewHolder) this.target;
        IPlayer player = holder.getController().getPlayer();
        // Without a player the duration stays 0, so the check below leaves the layers unchanged.
        long duration = 0;
        if (player != null) {
            duration = player.getDuration();
        }
        if (duration > 0 && holder.getLayers() != null) {
            holder.getLayers().setDurationValue(duration);
        }
        PlayerEventListener playerEventListener = holder.eventListener;
        if (playerEventListener != null) {
            playerEventListener.onDurationKnown(PlayerViewHolder.getAdapterPositionOf(holder));
        }
    }

    /**
     * The target is stored as given, with no type check.
     */
    public ObjectWrapper(Object obj) {
        this.target = obj;
    }
}
