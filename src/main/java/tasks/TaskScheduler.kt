package tasks

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** The shared scheduler of background housekeeping tasks. */
class TaskScheduler(@JvmField val executor: ScheduledExecutorService) {
    companion object {
        @JvmField
        val shared = TaskScheduler(Executors.newSingleThreadScheduledExecutor())
    }
}
