/*
 * Remembers which players recently damaged an entity and turns that into the participant list used
 * to split its loot. record() stores each player's last hit tick in the victim's persistent data
 * and prunes entries outside ParticipationWindow. participants() reads the entries back, keeps
 * only online players, and sorts them. responsiblePlayer() maps a pet or projectile to the player
 * behind it.
 */
package net.qualafen.individualdrop.loot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.projectile.Projectile;

public final class ParticipationTracker {
    public static final String HITS_KEY = "individualdrop:participants";

    private ParticipationTracker() {
    }

    public static ServerPlayer responsiblePlayer(final Entity attacker) {
        Entity current = attacker;
        // Follow owner links (pets, projectiles) a bounded number of steps to find the player.
        for (int depth = 0; current != null && depth < 8; depth++) {
            if (current instanceof final ServerPlayer player) {
                return player;
            }
            if (current instanceof final OwnableEntity ownable) {
                current = ownable.getOwner();
                continue;
            }
            if (current instanceof final Projectile projectile) {
                current = projectile.getOwner();
                continue;
            }
            // Any other entity, such as a mob with no owner, credits no one; a chain longer than
            // eight links also yields null.
            return null;
        }
        return null;
    }

    public static void record(final LivingEntity victim, final ServerPlayer player) {
        if (!(victim.level() instanceof final ServerLevel level)) {
            return;
        }
        // Skips a player object that is not the instance the server currently lists under that
        // UUID, for example one left behind after a disconnect or respawn.
        if (level.getServer().getPlayerList().getPlayer(player.getUUID()) != player) {
            return;
        }
        // Overworld time gives every dimension the same clock, so ticks recorded in different
        // levels can be compared directly.
        final long now = level.getServer().overworld().getGameTime();
        final Map<UUID, Long> hits = ParticipationWindow.recent(read(victim), now);
        hits.put(player.getUUID(), now);
        final CompoundTag tag = new CompoundTag();
        hits.forEach((id, tick) -> tag.putLong(id.toString(), tick));
        // The tag is rebuilt from the pruned map, so expired players are dropped from storage on
        // every hit.
        victim.getPersistentData().put(HITS_KEY, tag);
    }

    public static List<ServerPlayer> participants(final LivingEntity victim) {
        if (!(victim.level() instanceof final ServerLevel level)) {
            return List.of();
        }
        final long now = level.getServer().overworld().getGameTime();
        final List<ServerPlayer> result = new ArrayList<>();
        ParticipationWindow.recent(read(victim), now).keySet().forEach(id -> {
            final ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            if (player != null) {
                result.add(player);
            }
        });
        // Sorting by UUID string gives a stable order, so for the same set of participants the
        // same player comes first and receives the direct drops.
        result.sort(Comparator.comparing(player -> player.getUUID().toString()));
        return List.copyOf(result);
    }

    private static Map<UUID, Long> read(final LivingEntity victim) {
        final CompoundTag tag = victim.getPersistentData().getCompound(HITS_KEY);
        final Map<UUID, Long> hits = new LinkedHashMap<>();
        for (final String key : tag.getAllKeys()) {
            try {
                hits.put(UUID.fromString(key), tag.getLong(key));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return hits;
    }
}
