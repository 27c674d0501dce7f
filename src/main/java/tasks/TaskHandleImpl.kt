package tasks

import kotlinx.coroutines.Job

/**
 * Handle of a job started in the background (the splash's preload of the home page), on which the
 * caller hangs what runs when the job ends.
 */
class TaskHandleImpl(val job: Job) {

    /**
     * Hands [callback] the job's end: null for a normal end, the cause when it failed or was
     * cancelled. With [onCancelling] the callback also hears a cancellation.
     */
    fun onCompletion(onCancelling: Boolean, callback: CompletionCallback) {
        job.invokeOnCompletion { cause -> if (onCancelling || cause !is kotlinx.coroutines.CancellationException) callback(cause) }
    }
}
