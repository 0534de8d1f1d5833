// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a vanilla packet; sent as an object and applied by the receiving side's listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
