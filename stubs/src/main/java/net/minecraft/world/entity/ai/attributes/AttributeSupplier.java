// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the attribute values of a living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    /** The value set for this attribute, else its default. */
    public double value(Attribute attribute) { return values.getOrDefault(attribute, attribute.defaultValue()); }

    public static class Builder {
        private final Map<Attribute, Double> values = new HashMap<>();
        public Builder m_22268_(Attribute attribute, double value) { values.put(attribute, value); return this; } // add
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); } // build
    }
}
