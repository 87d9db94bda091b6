/*
 * Mixin accessor exposing LootParams' private params and dynamicDrops maps; a cast LootParams
 * returns the fields themselves, not copies, so edits to them show in that LootParams.
 */
package net.qualafen.individualdrop.mixin;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootParams.class)
public interface LootParamsAccessor {
    @Accessor("params")
    Map<LootContextParam<?>, Object> individualdrop$params();

    @Accessor("dynamicDrops")
    Map<ResourceLocation, LootParams.DynamicDrop> individualdrop$dynamicDrops();
}
