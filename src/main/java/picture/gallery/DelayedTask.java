/*
 * Runnable whose type picks the action: type 0 scrolls the owner's list to its saved scroll
 * position and records that position as the last visible one, and any other type runs the owner's
 * pending task.
 */
package picture.gallery;

public final class DelayedTask implements Runnable {
    public final int type;
    public final CompleteCallback owner;

    public DelayedTask(CompleteCallback completeCallback, int i) {
        this.type = i;
        this.owner = completeCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                CompleteCallback completeCallback = this.owner;
                completeCallback.recyclerView.scrollToPosition(completeCallback.scrollPosition);
                completeCallback.recyclerView.setLastVisiblePosition(completeCallback.scrollPosition);
                return;
            default:
                this.owner.runPendingTask();
                return;
        }
    }
}
