/*
 * Holds the mod's data component types in a DeferredRegister that IndividualDrop's constructor
 * binds to the mod bus; ITEM_OWNER, a UUID, marks which player a stack was rolled for.
 */
package net.qualafen.individualdrop.register;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.qualafen.individualdrop.IndividualDrop;

public final class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(BuiltInRegistries.DATA_COMPONENT_TYPE, IndividualDrop.MOD_ID);
    /**
     * Giving it UUIDUtil.CODEC through persistent makes the UUID save with the stack.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> ITEM_OWNER = DATA_COMPONENTS.register(
            "item_owner", () -> DataComponentType.<UUID>builder().persistent(UUIDUtil.CODEC).build());

    private ModDataComponents() {
    }
}
