/*
 * Wraps the applyEffectTick call inside MobEffectInstance.tick with an EffectDamageAttribution
 * push and restore, so damage dealt during the tick can be matched to that entity and effect.
 */
package net.qualafen.individualdrop.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.qualafen.individualdrop.loot.EffectDamageAttribution;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(MobEffectInstance.class)
public abstract class MobEffectInstanceMixin {
    // An effect's tick damage goes to the player who applied it.
    @WrapOperation(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/effect/MobEffect;applyEffectTick(Lnet/minecraft/world/entity/LivingEntity;I)Z"))
    private boolean individualdrop$creditTick(final MobEffect effect, final LivingEntity entity, final int amplifier, final Operation<Boolean> original) {
        // push returns the credit it replaced; finally restores it even when the tick throws, so a
        // tick nested in another leaves the outer credit as it was.
        final EffectDamageAttribution.Credit previous = EffectDamageAttribution.push(entity, effect);
        try {
            return original.call(effect, entity, amplifier);
        } finally {
            EffectDamageAttribution.restore(previous);
        }
    }
}
