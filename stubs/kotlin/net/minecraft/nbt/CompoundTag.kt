// Game stand-in: a tag is a map of its values, held as they are.
package net.minecraft.nbt
import java.util.UUID
class CompoundTag : HashMap<String, Any>() {
    fun getAllKeys() = keys
    // A fresh, unstored tag for an absent key.
    fun getCompound(key: String) = get(key) as? CompoundTag ?: CompoundTag()
    fun putUUID(key: String, value: UUID) = put(key, value)
    fun hasUUID(key: String) = get(key) is UUID
    fun getUUID(key: String) = get(key) as UUID
    fun putLong(key: String, value: Long) = put(key, value)
    fun getLong(key: String) = get(key) as? Long ?: 0
    fun copy(): CompoundTag = CompoundTag().also { copy -> forEach { (key, value) -> copy[key] = (value as? CompoundTag)?.copy() ?: value } }
}
