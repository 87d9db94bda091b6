/*
 * Swaps one roll of a victim's loot table, while its DeathLootSession allows, for a roll per
 * participant, each with a context built for that player. Every stack a roll yields is stamped
 * with the player's UUID in ITEM_OWNER before the caller's consumer sees it.
 */
package net.qualafen.individualdrop.mixin;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.qualafen.individualdrop.loot.DeathLootSession;
import net.qualafen.individualdrop.loot.IndividualLootContexts;
import net.qualafen.individualdrop.register.ModDataComponents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LootTable.class)
public abstract class LootTableMixin {
    // A victim's table rolls once per participant instead, each roll marked with its player.
    @Inject(method = "getRandomItems(Lnet/minecraft/world/level/storage/loot/LootContext;Ljava/util/function/Consumer;)V", at = @At("HEAD"), cancellable = true)
    private void individualdrop$rollPerParticipant(final LootContext context, final Consumer<ItemStack> output, final CallbackInfo callback) {
        final DeathLootSession session = context.getParamOrNull(LootContextParams.THIS_ENTITY) instanceof final LivingEntity victim
                ? DeathLootSession.current(victim) : null;
        // Otherwise the table rolls as usual, as it also does for any THIS_ENTITY that is not
        // living.
        if (session == null || !session.canRoll()) {
            return;
        }
        callback.cancel();
        for (final ServerPlayer player : session.participants()) {
            // The nested call re-enters this injector and reaches the table's own entries only if
            // canRoll is false by then; finally keeps enter and exit paired on a throw. The test
            // zombie with players 0 and 1 gives 2 rotten_flesh and 1 iron_ingot per player.
            session.enterRoll();
            try {
                ((LootTable) (Object) this).getRandomItems(IndividualLootContexts.forPlayer(context, player), stack -> {
                    stack.set(ModDataComponents.ITEM_OWNER.get(), player.getUUID());
                    output.accept(stack);
                });
            } finally {
                session.exitRoll();
            }
        }
    }
}
