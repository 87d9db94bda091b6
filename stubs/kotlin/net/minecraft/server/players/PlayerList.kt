// Game stand-in.
package net.minecraft.server.players
import java.util.UUID
import net.minecraft.server.level.ServerPlayer
class PlayerList : HashMap<UUID, ServerPlayer>() {
    /**
     * Only stores the player here.
     */
    fun placeNewPlayer(player: ServerPlayer) = put(player.getUUID(), player)
    fun remove(player: ServerPlayer) = remove(player.getUUID())
    fun getPlayer(id: UUID) = get(id)
}
