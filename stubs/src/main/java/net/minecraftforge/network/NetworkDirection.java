// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the way a mod channel's message travels.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_CLIENT
}
