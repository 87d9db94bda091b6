/*
 * Hooks the end of ItemEntity's setItem and readAdditionalSaveData, handing DropOwnership the
 * entity together with its new stack or the tag it just loaded.
 */
package net.qualafen.individualdrop.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.qualafen.individualdrop.loot.DropOwnership;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
    @Inject(method = "setItem", at = @At("TAIL"))
    private void individualdrop$acceptStackMarker(final ItemStack stack, final CallbackInfo callback) {
        DropOwnership.acceptStackMarker((ItemEntity) (Object) this, stack);
    }

    /**
     * At TAIL the item and target are already read; the save test expects the owner back even
     * after OWNER_KEY is removed from persistent data.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void individualdrop$migrate(final CompoundTag tag, final CallbackInfo callback) {
        DropOwnership.migrate((ItemEntity) (Object) this, tag);
    }
}
