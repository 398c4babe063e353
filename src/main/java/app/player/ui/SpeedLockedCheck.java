package app.player.ui;

import java.util.function.BooleanSupplier;

/**
 * Exposes whether the owner's long-press speed is active as a BooleanSupplier. It is evaluated on
 * every call and never cached.
 */
public final class SpeedLockedCheck implements BooleanSupplier {

    public final PlayerViewHolder owner;

    public SpeedLockedCheck(PlayerViewHolder holder) {
        this.owner = holder;
    }

    @Override // java.util.function.BooleanSupplier
    public final boolean getAsBoolean() {
        return this.owner.isSpeedActive();
    }
}
