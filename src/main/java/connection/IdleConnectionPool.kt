package connection

import tasks.TaskScheduler
import java.util.concurrent.TimeUnit

/** Keeps idle connections for five of [unit] before [scheduler] closes them. */
class IdleConnectionPool(@JvmField val scheduler: TaskScheduler, @JvmField val unit: TimeUnit) {
    @JvmField
    val keepAlive = unit.toMillis(5)
}
