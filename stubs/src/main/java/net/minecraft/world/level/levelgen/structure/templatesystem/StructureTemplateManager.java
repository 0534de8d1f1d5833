// Stand-in of the host (Minecraft 1.20.1 / Forge 47): loads structure templates from data/<namespace>/structures/<path>.nbt on the class path (cached by id).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> cache = new HashMap<>();

    /** get: the template, or empty when no such file is found or it cannot be read. */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return cache.computeIfAbsent(id, k -> {
            String path = "data/" + k.m_135827_() + "/structures/" + k.m_135815_() + ".nbt";
            try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
                return in == null ? Optional.empty() : Optional.of(StructureTemplate.load(NbtIo.readCompressed(in)));
            } catch (IOException | RuntimeException e) {
                System.err.println("Could not load structure " + k + ": " + e);
                return Optional.empty();
            }
        });
    }
}
