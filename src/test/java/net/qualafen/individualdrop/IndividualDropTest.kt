/*
 * Game builds a server, four players and a zombie carrying an iron sword, constructs the mod once,
 * and offers helpers to hit, tick and list item entities; main runs a whole fight. Each test hits
 * or kills that mob and checks the recorded participants or each player's drops. Players are named
 * by their index in UUID-string order.
 */
package net.qualafen.individualdrop

import net.minecraft.nbt.CompoundTag
import net.minecraft.server.MinecraftServer
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.*
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.projectile.Projectile
import net.minecraft.world.item.ItemStack
import net.neoforged.bus.api.BusBuilder
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent
import net.qualafen.individualdrop.loot.*
import net.qualafen.individualdrop.register.ModDataComponents
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

/** The stand-in game, the mod started once as the loader does; main is the README's example. */
open class Game {
    val server = MinecraftServer()
    val level = server.overworld()
    /**
     * Sorting by UUID string lines indices up with the order participants are expected in, so
     * whole lists can be compared.
     */
    val players = List(4) { EntityType.PLAYER.create(level).also(server.playerList::placeNewPlayer) }.sortedBy { "${it.getUUID()}" }
    val mob = mob()

    fun mob() = EntityType.ZOMBIE.create(level).also {
        it.carried += ItemStack("iron_sword", 1)
        level.addFreshEntity(it)
    }

    fun hit(attacker: Entity?, amount: Float = 1f, victim: LivingEntity = mob) = victim.hurt(DamageSource(attacker), amount)

    fun tick(ticks: Long) = repeat(ticks.toInt()) { server.tickServer() }

    fun drops() = level.allEntities.filterIsInstance<ItemEntity>()

    /** Players 0 to 3, in UUID-string order, hit the mob by hand, arrow, pet and wither. */
    fun fight() {
        hit(players[0])
        hit(EntityType(::Projectile).create(level).also { it.owner = players[1] })
        hit(object : LivingEntity(EntityType.ZOMBIE, level), OwnableEntity { override val owner = players[2] })
        mob.addEffect(MobEffectInstance(MobEffects.WITHER, 100, 0), players[3])
        tick(1)
    }

    companion object {
        init {
            // A companion's init runs once per JVM, so the mod's listeners sit on the shared game
            // bus only once for all tests.
            IndividualDrop(BusBuilder.builder().build())
        }

        @JvmStatic fun main(args: Array<String>) = Game().run {
            fight()
            println("Participants: " + ParticipationTracker.participants(mob).map(players::indexOf))
            // The mob's 20 health loses 4 in fight(), from three hits and one wither tick of 1, so
            // wither kills it 16 ticks into these 100.
            tick(100)
            drops().forEach { println("${it.item} for player " + players.map(Entity::getUUID).indexOf(DropOwnership.owner(it))) }
        }
    }
}

class IndividualDropTest : Game() {
    private fun dropsOf(player: Int) = drops().filter { DropOwnership.owner(it) == players[player].getUUID() }.map { "${it.item}" }

    /** Players 0 and 1 take part; nobody deals the last blow. */
    private fun kill(during: () -> Unit = {}) {
        // Each call adds a listener to the shared bus for good; the identity check stops earlier
        // tests' listeners from firing for this mob.
        NeoForge.EVENT_BUS.addListener(LivingDropsEvent::class.java) { if (it.entity === mob) during() }
        hit(players[0])
        hit(players[1])
        // This takes health from 18 to -82 with no attacker, so the killing blow credits nobody.
        hit(null, 100f)
    }

    @Test
    fun handArrowPetAndWitherHitsCount() {
        fight()
        assertEquals(players, ParticipationTracker.participants(mob))
    }

    @Test
    fun participantsAreRecentOnlinePlayersInUuidOrder() {
        hit(players[3])
        tick(1)
        listOf(2, 1, 0).forEach { hit(players[it]) }
        // players[3] hit one tick before the rest, so after WINDOW_TICKS more ticks only the later
        // hits are expected to count; player 2 then goes offline.
        tick(ParticipationWindow.WINDOW_TICKS)
        server.playerList.remove(players[2])
        assertEquals(players.subList(0, 2), ParticipationTracker.participants(mob))
        assertFalse(ParticipationWindow.isRecent(1, 0))
    }

    @Test
    fun poisonCreditsItsPlayerUntilReappliedWithoutOne() {
        val other = mob()
        mob.addEffect(MobEffectInstance(MobEffects.POISON, 5, 0), players[0])
        other.addEffect(MobEffectInstance(MobEffects.POISON, 5, 0), players[0])
        // Reapplying poison with the mob as source replaces the instance, and the test expects
        // other to credit nobody after the tick.
        other.addEffect(MobEffectInstance(MobEffects.POISON, 5, 0), mob)
        tick(1)
        assertEquals(listOf(players[0]), ParticipationTracker.participants(mob))
        assertEquals(listOf<Any>(), ParticipationTracker.participants(other))
    }

    @Test
    fun eachParticipantGetsAnOwnedRollAsTheKillerAndACopyOfTheSword() {
        kill()
        assertEquals(listOf("2 rotten_flesh", "1 iron_ingot", "1 iron_sword"), dropsOf(0))
        assertEquals(dropsOf(0), dropsOf(1))
        assertEquals(6, drops().map(Entity::getUUID).toSet().size)
        drops().forEach {
            assertEquals(DropOwnership.owner(it), it.target)
            assertNull(it.item.get(ModDataComponents.ITEM_OWNER.get()))
        }
    }

    @Test
    fun itemSpawnedStraightIntoTheLevelIsShared() {
        kill { level.addFreshEntity(ItemEntity(level, 0.0, 0.0, 0.0, ItemStack("bone", 1))) }
        // The bone joins during the drops event, before the mob's own drops spawn; the test
        // expects it first among player 0's drops and last among player 1's.
        assertEquals("1 bone", dropsOf(0)[0])
        assertEquals("1 bone", dropsOf(1).last())
    }

    @Test
    fun deathWithoutParticipantsDropsAsBefore() {
        hit(null, 100f)
        // With nobody credited, the plain roll is expected: no iron_ingot, because no player
        // killed, and no target on any drop.
        assertEquals(listOf("2 rotten_flesh", "1 iron_sword"), drops().map { "${it.item}" + (it.target ?: "") })
    }

    @Test
    fun ownershipSurvivesASave() {
        kill()
        val loaded = EntityType.ITEM.create(level)
        loaded.load(drops()[0].saveWithoutId(CompoundTag()))
        assertEquals(players[0].getUUID(), DropOwnership.owner(loaded))
        // With OWNER_KEY gone from persistent data, the OwnerUUID written from the drop's target
        // is what carries the owner through this save.
        loaded.load(drops()[0].also { it.persistentData.remove(DropOwnership.OWNER_KEY) }.saveWithoutId(CompoundTag()))
        assertEquals(players[0].getUUID(), DropOwnership.owner(loaded))
    }
}
