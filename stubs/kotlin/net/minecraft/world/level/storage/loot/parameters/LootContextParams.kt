// Game stand-in.
package net.minecraft.world.level.storage.loot.parameters
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.Entity
/**
 * Nameless here, unlike the game's params.
 */
class LootContextParam<T>
object LootContextParams {
    @JvmField val THIS_ENTITY = LootContextParam<Entity>()
    @JvmField val LAST_DAMAGE_PLAYER = LootContextParam<ServerPlayer>()
    @JvmField val ATTACKING_ENTITY = LootContextParam<Entity>()
}
