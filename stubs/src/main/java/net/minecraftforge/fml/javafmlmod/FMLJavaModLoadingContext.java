// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the loading context of the mod being constructed.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus = new EventBus();

    /** Stand-in plumbing: the launcher starts a context before constructing a mod's class. */
    public static FMLJavaModLoadingContext begin() { return current = new FMLJavaModLoadingContext(); }

    public static FMLJavaModLoadingContext get() { return current; }

    public IEventBus getModEventBus() { return modEventBus; }
}
