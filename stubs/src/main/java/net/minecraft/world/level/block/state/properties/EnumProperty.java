// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a property over (some of) an enum's constants.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class EnumProperty<E extends Enum<E>> extends Property<E> {
    protected EnumProperty(String name, List<E> values) { super(name, values); }
    public static <E extends Enum<E>> EnumProperty<E> create(String name, Class<E> c) { return new EnumProperty<>(name, List.of(c.getEnumConstants())); }
}
