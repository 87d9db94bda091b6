// Game stand-in.
package net.minecraft.world.entity.projectile
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.*
class Projectile(type: EntityType<Projectile>, level: ServerLevel) : Entity(type, level) {
    // Held directly, not by UUID.
    var owner: Entity? = null
}
