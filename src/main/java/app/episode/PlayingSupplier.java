package app.episode;

import java.util.function.BooleanSupplier;

/**
 * Reads the holder's playing state on every call; the result is never cached.
 */
public final class PlayingSupplier implements BooleanSupplier {
    public final EpisodeViewHolder holder;

    public PlayingSupplier(EpisodeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean getAsBoolean() {
        // The holder's player controller tells; a holder without one is not playing.
        return holder.controller != null && holder.controller.isPlaying();
    }
}
