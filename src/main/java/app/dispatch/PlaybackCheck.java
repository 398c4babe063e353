/*
 * Wraps a `PlayerViewHolder` as a `BooleanSupplier` that reports `isPlaybackReady()` fresh on each
 * call.
 */
package app.dispatch;

import java.util.function.BooleanSupplier;

public final class PlaybackCheck implements BooleanSupplier {

    public final PlayerViewHolder owner;

    public PlaybackCheck(PlayerViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final boolean getAsBoolean() {
        return owner.isPlaybackReady();
    }
}
