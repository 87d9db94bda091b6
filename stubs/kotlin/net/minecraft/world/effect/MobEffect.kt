// Game stand-in; every effect harms.
package net.minecraft.world.effect
import net.minecraft.core.Holder
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.LivingEntity
class MobEffect {
    fun applyEffectTick(entity: LivingEntity, amplifier: Int) = entity.hurt(DamageSource(null), 1f + amplifier)
}
object MobEffects {
    @JvmField val POISON = register("poison")
    @JvmField val WITHER = register("wither")
    private fun register(name: String) = BuiltInRegistries.MOB_EFFECT.register(ResourceLocation("minecraft", name), MobEffect())
}
class MobEffectInstance(val effect: Holder<MobEffect>, private var duration: Int, private val amplifier: Int) {
    fun `is`(other: Holder<MobEffect>) = effect == other
    fun tick(entity: LivingEntity): Boolean {
        // This applies every tick here; the game's poison hits every 25 ticks at amplifier 0 and
        // never kills.
        effect.value().applyEffectTick(entity, amplifier)
        return --duration > 0
    }
}
