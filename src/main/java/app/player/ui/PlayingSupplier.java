package app.player.ui;

import java.util.function.BooleanSupplier;

/**
 * Exposes whether the owner's player is playing as a BooleanSupplier. It is evaluated on every call and never
 * cached.
 */
public final class PlayingSupplier implements BooleanSupplier {

    public final PlayerViewHolder owner;

    public PlayingSupplier(PlayerViewHolder holder) {
        this.owner = holder;
    }

    @Override // java.util.function.BooleanSupplier
    public final boolean getAsBoolean() {
        return this.owner.getController() != null && this.owner.getController().isPlaying();
    }
}
