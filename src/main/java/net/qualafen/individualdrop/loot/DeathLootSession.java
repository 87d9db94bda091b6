/*
 * Splits a dying entity's loot among the players who recently damaged it. open() pushes a session
 * onto a per-thread stack and reads the participants once. Ordinary drops go to the first
 * participant through distributeDirectDrop, and close() spawns one copy of each for every other
 * participant. distributeSpecialDrops instead rewrites a drop collection in place, with one entity
 * per participant. Sessions must be closed in reverse order of opening.
 */
package net.qualafen.individualdrop.loot;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

import org.slf4j.Logger;

public final class DeathLootSession implements AutoCloseable {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Per-thread stack, so a death handled while another death is being processed gets its own
     * session, and active() sees only the innermost one.
     */
    private static final ThreadLocal<Deque<DeathLootSession>> ACTIVE = new ThreadLocal<>();

    private final LivingEntity victim;
    private final List<ServerPlayer> participants;
    /**
     * Items given to participant 0 by distributeDirectDrop; close() duplicates them for the
     * remaining participants.
     */
    private final List<ItemEntity> directDrops = new ArrayList<>();
    /**
     * Nesting counter kept by enterRoll and exitRoll; canRoll reports false while any roll is
     * open.
     */
    private int rollDepth;
    private boolean distributed;

    private DeathLootSession(final LivingEntity victim) {
        this.victim = victim;
        this.participants = ParticipationTracker.participants(victim);
    }

    public static DeathLootSession open(final LivingEntity victim) {
        final DeathLootSession session = new DeathLootSession(victim);
        Deque<DeathLootSession> stack = ACTIVE.get();
        if (stack == null) {
            stack = new ArrayDeque<>();
            ACTIVE.set(stack);
        }
        stack.push(session);
        return session;
    }

    public static DeathLootSession current(final LivingEntity victim) {
        final DeathLootSession session = active();
        // Returns null when the innermost session belongs to another victim, so an outer session
        // is never handed out for a nested death.
        return session != null && session.victim == victim ? session : null;
    }

    public static DeathLootSession active() {
        final Deque<DeathLootSession> stack = ACTIVE.get();
        return stack == null ? null : stack.peek();
    }

    public void distributeDirectDrop(final ItemEntity item) {
        // Skips the item when nobody qualifies, when it already has an owner (such as a copy made
        // here), or when it landed in a different level from the victim.
        if (participants.isEmpty() || DropOwnership.owner(item) != null || item.level() != victim.level()) {
            return;
        }
        DropOwnership.assign(item, participants.getFirst().getUUID());
        directDrops.add(item);
    }

    public boolean canRoll() {
        return !participants.isEmpty() && rollDepth == 0;
    }

    public List<ServerPlayer> participants() {
        return participants;
    }

    public void enterRoll() {
        rollDepth++;
    }

    public void exitRoll() {
        rollDepth--;
    }

    public void distributeSpecialDrops(final Collection<ItemEntity> drops) {
        if (distributed || participants.isEmpty()) {
            return;
        }
        // The flag is set before the loop, so a second call on the same session leaves its
        // collection untouched.
        distributed = true;
        final List<ItemEntity> replacements = new ArrayList<>();
        for (final ItemEntity item : drops) {
            if (DropOwnership.owner(item) != null) {
                replacements.add(item);
                continue;
            }
            final CompoundTag saved = item.saveWithoutId(new CompoundTag());
            // Removing the entity UUID keeps load() from giving every copy the original's UUID.
            saved.remove("UUID");
            for (int index = 0; index < participants.size(); index++) {
                // Index 0 reuses the original entity, so with three participants one unowned drop
                // becomes the original plus two copies, each owned by a different player.
                final ItemEntity copy = index == 0 ? item : copyItem(item, saved);
                DropOwnership.assign(copy, participants.get(index).getUUID());
                replacements.add(copy);
            }
        }
        drops.clear();
        drops.addAll(replacements);
    }

    private static ItemEntity copyItem(final ItemEntity original, final CompoundTag saved) {
        Entity copy = original.getType().create(original.level());
        if (!(copy instanceof ItemEntity)) {
            LOGGER.warn("Cannot duplicate item entity type {}; preserving item and vanilla NBT", original.getType());
            // Fallback when the type does not create an ItemEntity: a plain item entity carrying a
            // copy of the stack, which then loads the same saved tag.
            copy = new ItemEntity(original.level(), original.getX(), original.getY(), original.getZ(), original.getItem().copy());
        }
        // Each duplicate loads its own copy of the tag; callers assign ownership after this, so
        // the new owner replaces whatever owner was loaded.
        copy.load(saved.copy());
        return (ItemEntity) copy;
    }

    @Override
    public void close() {
        final Deque<DeathLootSession> stack = ACTIVE.get();
        // A mismatch throws before anything is popped, so the stack is not changed.
        if (stack.peek() != this) {
            throw new IllegalStateException("Unbalanced death loot session");
        }
        // Popping first means active() no longer returns this session while the copies below are
        // spawned; removing an empty deque clears the thread-local.
        stack.pop();
        if (stack.isEmpty()) {
            ACTIVE.remove();
        }
        for (final ItemEntity item : directDrops) {
            // Drops that were never added to the level, or were already removed (for example
            // picked up), get no copies.
            if (!item.isAddedToLevel() || item.isRemoved()) {
                continue;
            }
            final CompoundTag saved = item.saveWithoutId(new CompoundTag());
            saved.remove("UUID");
            // Starts at 1 because the original already belongs to participant 0.
            for (int index = 1; index < participants.size(); index++) {
                final ItemEntity copy = copyItem(item, saved);
                DropOwnership.assign(copy, participants.get(index).getUUID());
                item.level().addFreshEntity(copy);
            }
        }
    }
}
