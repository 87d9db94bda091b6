// NeoForge stand-in.
package net.neoforged.neoforge.event.entity
/**
 * Carries no level here.
 */
class EntityJoinLevelEvent(val entity: net.minecraft.world.entity.Entity) : net.neoforged.bus.api.Event()
