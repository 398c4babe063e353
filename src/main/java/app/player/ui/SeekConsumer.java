/*
 * Forwards a seek position from a LongConsumer to the state's current player, using the shared
 * FeedItemState seek mode and doing nothing when no player exists.
 */
package app.player.ui;

import playback.FeedItemState;

import com.aliyun.player.IPlayer;

import java.util.function.LongConsumer;

public final class SeekConsumer implements LongConsumer {

    public final FeedItemState holder;

    public SeekConsumer(FeedItemState state) {
        this.holder = state;
    }

    @Override // java.util.function.LongConsumer
    public final void accept(long position) {
        IPlayer player = this.holder.getPlayer();
        // The player is looked up on each call, so a consumer created before the player exists
        // works once one is bound.
        if (player != null) {
            player.seekTo(position, FeedItemState.seekMode);
        }
    }
}
