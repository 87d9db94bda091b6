/*
 * Credits poison and wither damage to the player who applied the effect. applied() stores that
 * player's UUID in the victim's persistent data, keyed by effect id. push() looks the player up
 * again and makes it this thread's current credit until restore() puts back the previous value.
 * responsiblePlayer() answers only for the victim the credit was pushed for, so push and restore
 * must be paired.
 */
package net.qualafen.individualdrop.loot;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class EffectDamageAttribution {
    private static final String KEY = "individualdrop:effect_sources";
    /**
     * One credit per thread; nesting works because push returns the prior value for restore, not
     * through a stack.
     */
    private static final ThreadLocal<Credit> ACTIVE = new ThreadLocal<>();

    private EffectDamageAttribution() {
    }

    public static void applied(final LivingEntity victim, final MobEffectInstance effect, final Entity source) {
        if (!(victim.level() instanceof ServerLevel)) {
            return;
        }
        if (!effect.is(MobEffects.POISON) && !effect.is(MobEffects.WITHER)) {
            return;
        }
        final CompoundTag owners = victim.getPersistentData().getCompound(KEY);
        final String id = BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value()).toString();
        final ServerPlayer player = ParticipationTracker.responsiblePlayer(source);
        if (player == null) {
            // A non-player source clears older credit, so reapplying the effect without a player
            // does not leave the earlier player credited.
            owners.remove(id);
        } else {
            owners.putUUID(id, player.getUUID());
        }
        // Written back because getCompound hands out a new, detached tag when the key is absent.
        victim.getPersistentData().put(KEY, owners);
    }

    public static Credit push(final LivingEntity victim, final MobEffect effect) {
        final Credit previous = ACTIVE.get();
        ServerPlayer player = null;
        if (victim.level() instanceof final ServerLevel level) {
            final CompoundTag owners = victim.getPersistentData().getCompound(KEY);
            final String id = BuiltInRegistries.MOB_EFFECT.getKey(effect).toString();
            if (owners.hasUUID(id)) {
                // Null when that player is offline; a credit is still pushed, so an outer credit
                // cannot carry over into this effect.
                player = level.getServer().getPlayerList().getPlayer(owners.getUUID(id));
            }
        }
        ACTIVE.set(new Credit(victim, player));
        return previous;
    }

    public static void restore(final Credit previous) {
        if (previous == null) {
            ACTIVE.remove();
        } else {
            ACTIVE.set(previous);
        }
    }

    public static ServerPlayer responsiblePlayer(final LivingEntity victim) {
        final Credit credit = ACTIVE.get();
        // The identity check on the victim keeps a credit pushed for one entity from being applied
        // to another.
        return credit != null && credit.victim == victim ? credit.player : null;
    }

    public record Credit(LivingEntity victim, ServerPlayer player) {
    }
}
