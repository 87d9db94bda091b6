// Game stand-in.
package net.minecraft.server
import net.minecraft.server.level.ServerLevel
class MinecraftServer {
    val playerList = net.minecraft.server.players.PlayerList()
    private val overworld = ServerLevel(this)
    fun overworld() = overworld
    /**
     * Only the overworld ticks here.
     */
    fun tickServer() = overworld.tick()
}
