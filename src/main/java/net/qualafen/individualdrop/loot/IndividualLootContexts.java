/*
 * Builds a per-player copy of a loot context so a table can be rolled once for each participant,
 * as though that player had dealt the killing blow.
 */
package net.qualafen.individualdrop.loot;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.qualafen.individualdrop.mixin.LootContextAccessor;
import net.qualafen.individualdrop.mixin.LootParamsAccessor;

public final class IndividualLootContexts {
    private IndividualLootContexts() {
    }

    public static LootContext forPlayer(final LootContext original, final ServerPlayer player) {
        final LootParams params = ((LootContextAccessor) original).individualdrop$params();
        final LootParamsAccessor access = (LootParamsAccessor) params;
        // Copied into a new map so the original context's parameters stay as they were; keys are
        // compared by identity.
        final Map<LootContextParam<?>, Object> values = new IdentityHashMap<>(access.individualdrop$params());
        values.put(LootContextParams.LAST_DAMAGE_PLAYER, player);
        values.put(LootContextParams.ATTACKING_ENTITY, player);
        final LootParams personal = new LootParams(
                params.getLevel(), values, access.individualdrop$dynamicDrops(), player.getLuck());
        return new LootContext.Builder(personal)
                .withOptionalRandomSource(RandomSource.create(original.getRandom().nextLong()))
                .withQueriedLootTableId(((LootContextAccessor) original).individualdrop$queriedLootTableId())
                .create(Optional.empty());
    }
}
