package app.player

import android.content.Context
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory

/**
 * Players for the list, keyed by position ("episode_pos_<n>"). At most MAX_PLAYERS live at once:
 * a new key takes over the least recently used player, stopped first. context must be set before
 * the first obtain.
 */
class PlayerPool {

    @JvmField
    var context: Context? = null

    /** Applied to every player the pool makes or hands out. */
    @JvmField
    var loop = false

    /** Access order, so the first entry is the least recently used. Lock on it to iterate. */
    @JvmField
    val players: MutableMap<String, AliPlayer> = LinkedHashMap(MAX_PLAYERS, 0.75f, true)

    fun obtain(key: String): AliPlayer {
        synchronized(players) {
            players[key]?.let { return it }
            val player = if (players.size >= MAX_PLAYERS) {
                val eldest = players.keys.first()
                players.remove(eldest)!!.also { it.stop() }
            } else {
                AliPlayerFactory.createAliPlayer(checkNotNull(context) { "PlayerPool has no context" })
            }
            player.isLoop = loop
            players[key] = player
            return player
        }
    }

    /** Stops and releases every player. */
    fun release() {
        synchronized(players) {
            for (player in players.values) {
                player.stop()
                player.release()
            }
            players.clear()
        }
    }

    companion object {
        const val MAX_PLAYERS = 3
    }
}
