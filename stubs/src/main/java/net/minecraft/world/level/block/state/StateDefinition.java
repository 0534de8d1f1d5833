// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a block's properties and all its states (one shared instance per combination).
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    final Block owner;
    final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    public StateDefinition(Block owner, List<Property<?>> properties) { this.owner = owner; this.properties = List.copyOf(properties); }

    @SuppressWarnings("unchecked")
    public S m_61090_() { // any: every property at its first value
        Map<Property<?>, Comparable<?>> v = new LinkedHashMap<>();
        for (Property<?> p : properties) v.put(p, p.values().get(0));
        return (S) state(v);
    }
    BlockState state(Map<Property<?>, Comparable<?>> values) { return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(owner, new LinkedHashMap<>(values))); }

    public static class Builder<O, S> {
        final List<Property<?>> properties = new ArrayList<>();
        public java.util.List<Property<?>> getProperties() { return properties; }
        public Builder<O, S> m_61104_(Property<?>... ps) { properties.addAll(Arrays.asList(ps)); return this; } // add
    }
}
