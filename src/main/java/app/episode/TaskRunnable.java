package app.episode;

import app.player.PlayerHolder;

// Runnable posted by EpisodeViewHolder; kind selects the action to run.
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final EpisodeViewHolder target;

    public TaskRunnable(EpisodeViewHolder target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Kinds 0 to 5 map to fixed actions (2 to 5 are the long-press speed gestures of the card
        // page: press, release, swipe up to keep the speed, swipe down to drop it); any other value,
        // including negatives, falls through to showing the controls.
        switch (kind) {
            case 0: // toggle pause/resume
                PlayerHolder ctl = target.controller;
                // Without a bound controller the toggle does nothing.
                if (ctl != null) {
                    if (ctl.isActive()) {
                        // playRequested is set before the call, so it already holds its new value
                        // while pause() or resume() runs.
                        ctl.playRequested = true;
                        ctl.pause();
                    } else {
                        ctl.playRequested = false;
                        ctl.resume();
                    }
                }
                break;
            case 1: // run the pending callback
                if (target.pendingUpdate != null) target.pendingUpdate.run();
                break;
            case 2:
                target.onSpeedPressStart();
                break;
            case 3:
                target.onSpeedPressEnd();
                break;
            case 4:
                target.onSpeedPressHold();
                break;
            case 5:
                target.restoreNormalSpeed();
                break;
            default: // show the controls
                target.controls.showControls(true);
                break;
        }
    }
}
