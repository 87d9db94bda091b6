// NeoForge stand-in: entries register once given the mod bus.
package net.neoforged.neoforge.registries
import java.util.function.Supplier
import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.neoforged.bus.api.IEventBus
class DeferredRegister<T : Any>(private val registry: Registry<T>, private val namespace: String) {
    private val entries = ArrayList<() -> Unit>()
    fun <I : T> register(name: String, factory: Supplier<I>) = DeferredHolder<T, I>().also { holder ->
        entries += { holder.value = factory.get().also { registry.register(ResourceLocation(namespace, name), it) } }
    }
    /**
     * Ignores modBus and registers every entry immediately, whereas NeoForge waits for
     * RegisterEvent on that bus.
     */
    fun register(modBus: IEventBus) = entries.forEach { it() }
    companion object {
        @JvmStatic fun <T : Any> create(registry: Registry<T>, namespace: String) = DeferredRegister(registry, namespace)
    }
}
class DeferredHolder<R, T : R> : Supplier<T> {
    internal var value: T? = null
    override fun get() = value!!
}
