/*
 * Stores a drop's owner as a UUID in the item entity's persistent data and mirrors it into the
 * entity's pickup target. An owner can also arrive as a data component on the stack or, from older
 * saves, as an OwnerUUID tag.
 */
package net.qualafen.individualdrop.loot;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.qualafen.individualdrop.register.ModDataComponents;

public final class DropOwnership {
    public static final String OWNER_KEY = "individualdrop:owner";

    private DropOwnership() {
    }

    public static UUID owner(final ItemEntity item) {
        final CompoundTag data = item.getPersistentData();
        return data.hasUUID(OWNER_KEY) ? data.getUUID(OWNER_KEY) : null;
    }

    public static void assign(final ItemEntity item, final UUID owner) {
        item.getPersistentData().putUUID(OWNER_KEY, owner);
        // setTarget sets the vanilla field that limits pickup to that player.
        item.setTarget(owner);
    }

    public static void acceptStackMarker(final ItemEntity item, final ItemStack stack) {
        // remove both reads and strips the component, so the marker does not stay on the stack.
        final UUID marker = stack.remove(ModDataComponents.ITEM_OWNER.get());
        if (marker != null) {
            assign(item, marker);
        }
    }

    public static void migrate(final ItemEntity item, final CompoundTag saved) {
        // A stack marker overrides any stored owner; the legacy tag is used only when no owner is
        // found, and the target is set again afterwards whichever source supplied it.
        acceptStackMarker(item, item.getItem());
        if (owner(item) == null && saved.hasUUID("OwnerUUID")) {
            assign(item, saved.getUUID("OwnerUUID"));
        }
        final UUID owner = owner(item);
        if (owner != null) {
            item.setTarget(owner);
        }
    }
}
