// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a namespaced id ("namespace:path", namespace minecraft by default).
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final com.mojang.serialization.Codec<ResourceLocation> f_135803_ = com.mojang.serialization.Codec.STRING.xmap(ResourceLocation::new, ResourceLocation::toString); // CODEC
    private final String namespace, path;

    public ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }
    /**
     * Unlike the game, this accepts any characters without throwing, and a leading colon leaves
     * the namespace empty instead of minecraft.
     */
    public ResourceLocation(String id) {
        int i = id.indexOf(':');
        this.namespace = i >= 0 ? id.substring(0, i) : "minecraft";
        this.path = i >= 0 ? id.substring(i + 1) : id;
    }
    public String m_135827_() { return namespace; } // getNamespace
    public String m_135815_() { return path; } // getPath
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(ResourceLocation o) { return toString().compareTo(o.toString()); }
}
