// Game stand-in.
package net.minecraft.world.entity.item
import java.util.UUID
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.*
import net.minecraft.world.item.ItemStack
/**
 * Nothing ages these here; the game's item entities despawn after 6000 ticks by default.
 */
class ItemEntity(type: EntityType<ItemEntity>, level: ServerLevel) : Entity(type, level) {
    lateinit var item: ItemStack
    var target: UUID? = null
    constructor(level: ServerLevel, x: Double, y: Double, z: Double, stack: ItemStack) : this(EntityType.ITEM, level) { item = stack }
    override fun addAdditionalSaveData(tag: CompoundTag) {
        tag.put("Item", item.save())
        target?.let { tag.putUUID("OwnerUUID", it) }
    }
    override fun readAdditionalSaveData(tag: CompoundTag) {
        item = (tag.get("Item") as ItemStack).copy()
        target = tag.get("OwnerUUID") as UUID?
    }
}
