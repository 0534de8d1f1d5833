// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the client's connection events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client leaves the world (logout, kick, quit). */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
