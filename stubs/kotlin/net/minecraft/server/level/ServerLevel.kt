// Game stand-in.
package net.minecraft.server.level
import net.minecraft.server.MinecraftServer
import net.minecraft.world.entity.*
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent
class ServerLevel(val server: MinecraftServer) {
    val allEntities = ArrayList<Entity>()
    var gameTime = 0L
    fun addFreshEntity(entity: Entity): Boolean {
        // A canceled join still adds here; NeoForge then adds nothing and returns false.
        NeoForge.EVENT_BUS.post(EntityJoinLevelEvent(entity))
        entity.isAddedToLevel = allEntities.add(entity)
        return true
    }
    fun tick() { gameTime++; allEntities.toList().forEach(Entity::tick) }
}
class ServerPlayer(type: EntityType<ServerPlayer>, level: ServerLevel) : LivingEntity(type, level) {
    var luck = 0f
}
