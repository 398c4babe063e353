/*
 * Turns a position into a seek on the controller's current player with `RenderView.SEEK_MODE`, and
 * does nothing while the controller has no player.
 */
package app.dispatch;

import com.aliyun.player.IPlayer;

import java.util.function.LongConsumer;

import app.player.RenderView;

public final class PlayerSeekConsumer implements LongConsumer {

    public final RenderView controller;

    public PlayerSeekConsumer(RenderView controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(long position) {
        // The player is read on each call, so this consumer follows later player swaps.
        IPlayer player = controller.player;
        if (player != null) {
            player.seekTo(position, RenderView.SEEK_MODE);
        }
    }
}
