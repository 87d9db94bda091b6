// Game stand-in.
package net.minecraft.world.entity
import java.util.*
import java.util.function.Consumer
import net.minecraft.nbt.CompoundTag
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.*
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.effect.*
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.storage.loot.*
import net.minecraft.world.level.storage.loot.parameters.*
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.entity.living.*
open class Entity(val type: EntityType<*>, private val level: ServerLevel) {
    private var uuid = UUID.randomUUID()
    var persistentData = CompoundTag()
    var isAddedToLevel = false
    var isRemoved = false
    fun level() = level
    fun getUUID(): UUID = uuid
    // The stand-in has no space.
    fun getX() = 0.0
    fun getY() = 0.0
    fun getZ() = 0.0
    fun discard() { isRemoved = true; level.allEntities.remove(this) }
    open fun tick() { }
    fun saveWithoutId(tag: CompoundTag): CompoundTag {
        tag.putUUID("UUID", uuid)
        tag.put("NeoForgeData", persistentData.copy())
        addAdditionalSaveData(tag)
        return tag
    }
    fun load(tag: CompoundTag) {
        // Without a saved UUID the entity keeps its own.
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID")
        persistentData = tag.getCompound("NeoForgeData")
        readAdditionalSaveData(tag)
    }
    protected open fun addAdditionalSaveData(tag: CompoundTag) { }
    protected open fun readAdditionalSaveData(tag: CompoundTag) { }
}
open class LivingEntity(type: EntityType<out LivingEntity>, level: ServerLevel, var lootTable: LootTable? = null) : Entity(type, level) {
    val carried = ArrayList<ItemStack>()
    private val effects = LinkedHashMap<Any, MobEffectInstance>()
    private var health = 20f
    /**
     * No hurt cooldown here; in the game a hit within 10 ticks of the last deals only the amount
     * above it.
     */
    fun hurt(source: DamageSource, amount: Float): Boolean {
        if (health <= 0) return false
        health -= amount
        NeoForge.EVENT_BUS.post(LivingDamageEvent.Post(this, source))
        if (health <= 0) { dropAllDeathLoot(level(), source); discard() }
        return true
    }
    fun addEffect(effect: MobEffectInstance, source: Entity?): Boolean {
        effects[effect.effect] = effect
        NeoForge.EVENT_BUS.post(MobEffectEvent.Added(this, effect, source))
        return true
    }
    override fun tick() = effects.values.toList().forEach { if (!it.tick(this)) effects.remove(it.effect) }
    protected fun dropAllDeathLoot(level: ServerLevel, source: DamageSource) {
        val drops = ArrayList<ItemEntity>()
        val drop = Consumer<ItemStack> { drops += ItemEntity(level, 0.0, 0.0, 0.0, it) }
        lootTable?.let {
            // LAST_DAMAGE_PLAYER is set below only for a player's killing blow; the game sets it
            // whenever a player hurt the mob in the last 100 ticks.
            val params = IdentityHashMap<LootContextParam<*>, Any>(mapOf(LootContextParams.THIS_ENTITY to this))
            (source.entity as? ServerPlayer)?.let { player -> params[LootContextParams.LAST_DAMAGE_PLAYER] = player }
            it.getRandomItems(LootContext.Builder(LootParams(level, params, HashMap(), 0f)).withQueriedLootTableId(it.lootTableId).create(Optional.empty()), drop)
        }
        carried.forEach { drop.accept(it.copy()) }
        NeoForge.EVENT_BUS.post(LivingDropsEvent(this, drops)).drops.forEach { level.addFreshEntity(it) }
    }
}
class EntityType<T : Entity>(private val factory: (EntityType<T>, ServerLevel) -> T) {
    fun create(level: ServerLevel) = factory(this, level)
    companion object {
        val ITEM = EntityType<ItemEntity>(::ItemEntity)
        val PLAYER = EntityType(::ServerPlayer)
        val ZOMBIE = EntityType<LivingEntity> { type, level ->
            LivingEntity(type, level, LootTable(ResourceLocation("minecraft", "entities/zombie"), listOf(ItemStack("rotten_flesh", 2)), listOf(ItemStack("iron_ingot", 1)))) }
    }
}
interface OwnableEntity {
    val owner: LivingEntity?
}
