// Game stand-in, its own builder. One without a codec isn't saved.
package net.minecraft.core.component
import com.mojang.serialization.Codec
class DataComponentType<T>(private val codec: Codec<T>?) {
    fun persistent(codec: Codec<T>) = DataComponentType(codec)
    fun build() = this
    fun isTransient() = codec == null
    companion object {
        @JvmStatic fun <T> builder() = DataComponentType<T>(null)
    }
}
