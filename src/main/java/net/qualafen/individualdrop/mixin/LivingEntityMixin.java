/*
 * Wraps dropAllDeathLoot so that a DeathLootSession opened for the dying entity spans the whole
 * original call, in which its loot table is rolled and the drops event posted.
 */
package net.qualafen.individualdrop.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.qualafen.individualdrop.loot.DeathLootSession;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    // All loot of this death is handled inside its session.
    @WrapMethod(method = "dropAllDeathLoot")
    private void individualdrop$openSession(final ServerLevel level, final DamageSource source, final Operation<Void> original) {
        // The variable only serves try-with-resources, which closes the session whether the call
        // returns or throws.
        try (DeathLootSession session = DeathLootSession.open((LivingEntity) (Object) this)) {
            original.call(level, source);
        }
    }
}
