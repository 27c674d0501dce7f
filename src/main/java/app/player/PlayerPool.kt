package app.player

import android.content.Context
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory

/**
 * The episode list's players, one per page key (e.g. "episode_pos_3"); the least recently used
 * beyond [MAX_PLAYERS] is released. [loop] is given to every player it makes.
 */
class PlayerPool {
    @JvmField
    var context: Context? = null

    @JvmField
    val players = LinkedHashMap<String, AliPlayer>(8, 0.75f, true)

    @JvmField
    var loop = false

    /** The player for [key], made when there is none yet (the context must be set). */
    fun acquire(key: String): AliPlayer {
        synchronized(players) {
            players[key]?.let { return it }
            val ctx = checkNotNull(context) { "PlayerPool.context is not set" }
            val player = AliPlayerFactory.createAliPlayer(ctx)
            player.setLoop(loop)
            players[key] = player
            while (players.size > MAX_PLAYERS) {
                val eldest = players.entries.iterator().next()
                players.remove(eldest.key)
                eldest.value.release()
            }
            return player
        }
    }

    fun release() {
        synchronized(players) {
            for (player in players.values) player.release()
            players.clear()
        }
    }

    companion object {
        const val MAX_PLAYERS = 3
    }
}
