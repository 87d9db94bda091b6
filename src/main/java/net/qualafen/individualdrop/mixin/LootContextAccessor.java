/*
 * Mixin accessor giving read access to LootContext's private params and queriedLootTableId fields;
 * a LootContext is cast to this interface to call the getters.
 */
package net.qualafen.individualdrop.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootContext.class)
public interface LootContextAccessor {
    @Accessor("params")
    LootParams individualdrop$params();

    @Accessor("queriedLootTableId")
    ResourceLocation individualdrop$queriedLootTableId();
}
