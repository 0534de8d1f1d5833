// Stand-in of the host (Minecraft 1.20.1 / Forge 47): an event bus (MinecraftForge.EVENT_BUS, the mod bus).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an instance its instance ones. */
    void register(Object target);
    <T extends Event> void addListener(Consumer<T> listener);
    /** Stand-in plumbing: a listener of one event type, given by its class. */
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);
    /** Returns true if the event was cancelled. */
    boolean post(Event event);
}
