// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the registries by name. BLOCKS and ITEMS come first, so the registry phase fills them
// before the rest.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    public static final ForgeRegistry<Block> BLOCKS = get(new ResourceLocation("minecraft", "block"));
    public static final ForgeRegistry<Item> ITEMS = get(new ResourceLocation("minecraft", "item"));
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = get(new ResourceLocation("minecraft", "sound_event"));
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = get(new ResourceLocation("minecraft", "entity_type"));

    /** Stand-in plumbing: the registry of that name, made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ForgeRegistry<T> get(ResourceLocation registryName) {
        return (ForgeRegistry<T>) ALL.computeIfAbsent(registryName, ForgeRegistry::new);
    }

    /** The registry a registry key names (e.g. Registries.CHUNK_GENERATOR). */
    public static <T> ForgeRegistry<T> get(ResourceKey<?> registryKey) { return get(registryKey.m_135782_()); }

    /** Every registry, in registration order (blocks, items, then the rest). */
    public static synchronized List<ForgeRegistry<?>> all() { return new ArrayList<>(ALL.values()); }
}
