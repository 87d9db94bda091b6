// Game stand-in.
package net.minecraft.core
import com.mojang.serialization.Codec
import java.util.*
import net.minecraft.resources.ResourceLocation
fun interface Holder<T> {
    fun value(): T
}
class Registry<T : Any> {
    private val keys = IdentityHashMap<T, ResourceLocation>()
    /**
     * Accepts duplicate ids, which the game's registries reject.
     */
    fun register(id: ResourceLocation, value: T): Holder<T> { keys[value] = id; return Holder { value } }
    fun getKey(value: T) = keys[value]
}
object UUIDUtil {
    @JvmField val CODEC = object : Codec<UUID> { }
}
