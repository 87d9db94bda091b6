// Game stand-in, with NeoForge's queried table id.
package net.minecraft.world.level.storage.loot
import java.util.Optional
import java.util.function.Consumer
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.util.RandomSource
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.storage.loot.parameters.*
open class LootParams(val level: ServerLevel, private val params: MutableMap<LootContextParam<*>, Any>, private val dynamicDrops: MutableMap<ResourceLocation, DynamicDrop>, luck: Float) {
    fun <T> getParamOrNull(param: LootContextParam<T>) = params[param] as T?
    interface DynamicDrop
}
open class LootContext(private val params: LootParams, val random: RandomSource, private val queriedLootTableId: ResourceLocation?) {
    fun <T> getParamOrNull(param: LootContextParam<T>) = params.getParamOrNull(param)
    class Builder(private val params: LootParams) {
        private var random = RandomSource.create(System.nanoTime())
        private var queriedLootTableId: ResourceLocation? = null
        fun withOptionalRandomSource(random: RandomSource) = apply { this.random = random }
        fun withQueriedLootTableId(id: ResourceLocation?) = apply { queriedLootTableId = id }
        // The sequence is ignored here in favour of a time-seeded random; the game, with no random
        // set, takes the level's random for that sequence, or its plain random.
        fun create(sequence: Optional<ResourceLocation>) = LootContext(params, random, queriedLootTableId)
    }
}
// Item entries, and entries that drop only when a player killed, as the game's killed_by_player condition does.
class LootTable(val lootTableId: ResourceLocation, private val entries: List<ItemStack>, private val killedByPlayer: List<ItemStack>) {
    fun getRandomItems(context: LootContext, output: Consumer<ItemStack>) {
        entries.forEach { output.accept(it.copy()) }
        if (context.getParamOrNull(LootContextParams.LAST_DAMAGE_PLAYER) != null) killedByPlayer.forEach { output.accept(it.copy()) }
    }
}
