// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the client's options (render distance in chunks, 12 by
// default). The stand-in applies no mixins, so MixinOptions does not act on it.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    public OptionInstance<Integer> m_231984_() { return renderDistance; } // renderDistance
}
