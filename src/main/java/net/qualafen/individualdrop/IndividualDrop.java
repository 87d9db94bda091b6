/*
 * Entry point the loader builds with the mod event bus: it binds the data component register to
 * that bus and puts four listeners on the game bus. Damage and effect events note, per victim, the
 * player behind each hit or applied effect. During a death, the drops event's list and each item
 * entity joining the level are handed to DeathLootSession to be shared out.
 */
package net.qualafen.individualdrop;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.qualafen.individualdrop.loot.DeathLootSession;
import net.qualafen.individualdrop.loot.EffectDamageAttribution;
import net.qualafen.individualdrop.loot.ParticipationTracker;
import net.qualafen.individualdrop.register.ModDataComponents;

@Mod(IndividualDrop.MOD_ID)
public final class IndividualDrop {
    public static final String MOD_ID = "individualdrop";

    public IndividualDrop(final IEventBus modBus) {
        ModDataComponents.DATA_COMPONENTS.register(modBus);
        NeoForge.EVENT_BUS.addListener(LivingDamageEvent.Post.class, event -> {
            // getEntity() is null for damage without a causer, such as effect ticks; the tests
            // expect arrows and pets to count for their owners here.
            final ServerPlayer attacker = ParticipationTracker.responsiblePlayer(event.getSource().getEntity());
            // Damage with no attacker, such as an effect tick, goes to whoever the effect is credited to.
            final ServerPlayer player = attacker != null ? attacker : EffectDamageAttribution.responsiblePlayer(event.getEntity());
            if (player != null) {
                ParticipationTracker.record(event.getEntity(), player);
            }
        });
        NeoForge.EVENT_BUS.addListener(MobEffectEvent.Added.class,
                event -> EffectDamageAttribution.applied(event.getEntity(), event.getEffectInstance(), event.getEffectSource()));
        NeoForge.EVENT_BUS.addListener(LivingDropsEvent.class, event -> {
            final DeathLootSession session = DeathLootSession.current(event.getEntity());
            if (session != null) {
                session.distributeSpecialDrops(event.getDrops());
            }
        });
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
            final DeathLootSession session = DeathLootSession.active();
            // Every item entity joining while a session is active counts, not only the victim's
            // drops; the test's bone, spawned during the drops event, goes to both players.
            if (session != null && event.getEntity() instanceof final ItemEntity item) {
                session.distributeDirectDrop(item);
            }
        });
    }
}
