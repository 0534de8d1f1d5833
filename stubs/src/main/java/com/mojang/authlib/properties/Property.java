// Stand-in of authlib (as used by Minecraft 1.20.1 / Forge 47): one signed profile property.
package com.mojang.authlib.properties;

public class Property {
    private final String name, value, signature;

    public Property(String name, String value) { this(name, value, null); }
    public Property(String name, String value, String signature) { this.name = name; this.value = value; this.signature = signature; }

    public String getName() { return name; }
    public String getValue() { return value; }
    public boolean hasSignature() { return signature != null; }
}
