// Game stand-in.
package net.minecraft.util
/**
 * Only nextLong exists here.
 */
fun interface RandomSource {
    fun nextLong(): Long
    companion object {
        @JvmStatic fun create(seed: Long) = RandomSource(java.util.Random(seed)::nextLong)
    }
}
