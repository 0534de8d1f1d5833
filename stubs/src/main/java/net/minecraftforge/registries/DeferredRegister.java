// Stand-in of the host (Minecraft 1.20.1 / Forge 47): entries of one mod for one registry, made by their suppliers when the registry phase
// reaches that registry.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(ForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry, modid); }

    public static <B> DeferredRegister<B> create(ResourceKey<?> registryKey, String modid) {
        return new DeferredRegister<>(ForgeRegistries.get(registryKey), modid);
    }

    /**
     * Unlike Forge, this stub does not refuse a name this register already holds, nor a call made
     * after the registry event has fired. A repeated name fails only later, in
     * ForgeRegistry.register.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(obj, sup);
        return obj;
    }

    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getForgeRegistry() != registry) return;
            entries.forEach((obj, sup) -> {
                T value = sup.get();
                registry.register(obj.getId(), value);
                ((RegistryObject<T>) obj).bind(value);
            });
        });
    }
}
