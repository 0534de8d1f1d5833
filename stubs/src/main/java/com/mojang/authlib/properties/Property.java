// Stand-in of authlib (as used by Minecraft 1.20.1 / Forge 47): one signed profile property.
package com.mojang.authlib.properties;

public class Property {
    private final String name, value;

    public Property(String name, String value) { this.name = name; this.value = value; }
    public Property(String name, String value, String signature) { this(name, value); } // nothing checks signatures here

    public String getName() { return name; }
    public String getValue() { return value; }
}
