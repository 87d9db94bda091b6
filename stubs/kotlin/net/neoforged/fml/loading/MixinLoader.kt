// NeoForge loader stand-in: an agent and Mixin service that mixes game classes as they load.
package net.neoforged.fml.loading
import java.lang.instrument.*
import java.security.ProtectionDomain
import org.objectweb.asm.ClassReader
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.launch.MixinBootstrap
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual
import org.spongepowered.asm.logging.LoggerAdapterJava
import org.spongepowered.asm.mixin.MixinEnvironment.Phase
import org.spongepowered.asm.mixin.Mixins
import org.spongepowered.asm.mixin.transformer.*
import org.spongepowered.asm.service.*
import org.spongepowered.asm.util.IConsumer
class MixinLoader : MixinServiceAbstract(), IClassBytecodeProvider, IGlobalPropertyService {
    data class Key(val name: String) : IPropertyKey
    override fun getName() = "stand-in"
    override fun isValid() = true
    override fun getClassProvider(): IClassProvider? = null
    override fun getBytecodeProvider() = this
    override fun getTransformerProvider(): ITransformerProvider? = null
    override fun getClassTracker(): IClassTracker? = null
    override fun getAuditTrail(): IMixinAuditTrail? = null
    override fun getPlatformAgents() = listOf<String>()
    override fun getPrimaryContainer() = ContainerHandleVirtual(name)
    override fun getResourceAsStream(name: String) = ClassLoader.getSystemResourceAsStream(name)
    override fun getClassNode(name: String) = getClassNode(name, true, 0)
    override fun getClassNode(name: String, run: Boolean) = getClassNode(name, run, 0)
    override fun getClassNode(name: String, run: Boolean, flags: Int) = ClassNode().also { ClassReader(getResourceAsStream(name.replace('.', '/') + ".class")).accept(it, flags) }
    override fun resolveKey(name: String) = Key(name)
    override fun setProperty(key: IPropertyKey, value: Any?) { properties[key] = value }
    override fun <T> getProperty(key: IPropertyKey) = properties[key] as T
    override fun <T> getProperty(key: IPropertyKey, fallback: T) = (properties[key] ?: fallback) as T
    override fun getPropertyString(key: IPropertyKey, fallback: String?) = properties[key]?.toString() ?: fallback
    // Mixin's own logger drops even errors.
    override fun createLogger(name: String) = LoggerAdapterJava(name)
    override fun offer(internal: IMixinInternal) { if (internal is IMixinTransformerFactory) factory = internal; super.offer(internal) }
    override fun wire(phase: Phase, consumer: IConsumer<Phase>) { super.wire(phase, consumer); next = consumer }
    companion object {
        private val properties = HashMap<IPropertyKey, Any?>()
        private lateinit var factory: IMixinTransformerFactory
        private lateinit var next: IConsumer<Phase>
        @JvmStatic fun premain(args: String?, instrumentation: Instrumentation) {
            // Else Mixin takes the LaunchWrapper service its jar lists.
            System.setProperty("mixin.service", MixinLoader::class.java.name)
            MixinBootstrap.init()
            for (toml in ClassLoader.getSystemResources("META-INF/neoforge.mods.toml")) {
                // Any config = line in the file counts here; NeoForge takes mixin configs only
                // from [[mixins]] entries.
                Regex("config *= *\"(.+)\"").findAll(toml.readText()).forEach { Mixins.addConfiguration(it.groupValues[1]) }
            }
            next.accept(Phase.DEFAULT)
            val transformer = factory.createTransformer() as IMixinTransformer
            com.llamalad7.mixinextras.MixinExtrasBootstrap.init()
            instrumentation.addTransformer(object : ClassFileTransformer {
                override fun transform(loader: ClassLoader?, name: String?, old: Class<*>?, domain: ProtectionDomain?, bytes: ByteArray): ByteArray? {
                    val dotted = name?.replace('/', '.') ?: return null
                    // Only net.minecraft. classes are mixed here, while NeoForge also lets mixins
                    // target other mods' classes.
                    return if (dotted.startsWith("net.minecraft.")) transformer.transformClassBytes(dotted, dotted, bytes) else null
                }
            })
        }
    }
}
