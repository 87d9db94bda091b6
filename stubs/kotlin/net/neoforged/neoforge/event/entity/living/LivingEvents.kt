// NeoForge stand-in.
package net.neoforged.neoforge.event.entity.living
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.*
import net.minecraft.world.entity.item.ItemEntity
import net.neoforged.bus.api.Event
class LivingDamageEvent {
    /**
     * Unlike NeoForge's Post event, carries no damage amounts.
     */
    class Post(val entity: LivingEntity, val source: DamageSource) : Event()
}
class MobEffectEvent {
    class Added(val entity: LivingEntity, val effectInstance: MobEffectInstance, val effectSource: Entity?) : Event()
}
/**
 * Unlike NeoForge, has no damage source and cannot be cancelled.
 */
class LivingDropsEvent(val entity: LivingEntity, val drops: MutableCollection<ItemEntity>) : Event()
