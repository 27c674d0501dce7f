/*
 * Forwards a seek to the controller's current native player using PlayerHolder.SEEK_MODE, and does
 * nothing while no player is loaded.
 */
package app.episode;

import app.player.PlayerHolder;

import com.aliyun.player.IPlayer;

import java.util.function.LongConsumer;

public final class SeekListener implements LongConsumer {
    public final PlayerHolder controller;

    public SeekListener(PlayerHolder controller) {
        this.controller = controller;
    }

    @Override
    public void accept(long position) {
        IPlayer ap = controller.player;
        if (ap == null) return;
        ap.seekTo(position, PlayerHolder.SEEK_MODE);
    }
}
