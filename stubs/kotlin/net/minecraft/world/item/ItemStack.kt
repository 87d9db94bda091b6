// Game stand-in.
package net.minecraft.world.item
import net.minecraft.core.component.DataComponentType
class ItemStack(private val item: String, private val count: Int) {
    private val components = HashMap<DataComponentType<*>, Any?>()
    fun <T> get(type: DataComponentType<out T>) = components[type] as T?
    fun <T> set(type: DataComponentType<in T>, value: T) { components[type] = value }
    fun <T> remove(type: DataComponentType<out T>) = components.remove(type) as T?
    fun copy() = ItemStack(item, count).also { it.components += components }
    /**
     * Returns a stack, not a tag as the game does.
     */
    fun save() = copy().also { it.components.keys.removeIf(DataComponentType<*>::isTransient) }
    override fun toString() = "$count $item"
}
