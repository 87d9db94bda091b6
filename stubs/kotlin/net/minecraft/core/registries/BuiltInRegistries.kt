// Game stand-in.
package net.minecraft.core.registries
import net.minecraft.core.Registry
import net.minecraft.core.component.DataComponentType
import net.minecraft.world.effect.MobEffect
/**
 * Starts empty, unlike the game's.
 */
object BuiltInRegistries {
    @JvmField val MOB_EFFECT = Registry<MobEffect>()
    @JvmField val DATA_COMPONENT_TYPE = Registry<DataComponentType<*>>()
}
