// Stand-in of the host (Minecraft 1.20.1 / Forge 47): one registry, its entries by id (mod entries from DeferredRegister, vanilla ones
// put in by their holders).
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name) { this.name = name; }

    public synchronized void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        byId.put(id, value);
        keys.put(value, id);
    }

    public synchronized T getValue(ResourceLocation id) { return byId.get(id); }
    public synchronized ResourceLocation getKey(T value) { return keys.get(value); }

    @Override
    public String toString() { return "Registry[" + name + "]"; }
}
