// Stand-in of authlib (as used by Minecraft 1.20.1 / Forge 47): the properties of a profile, several per name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean put(String name, Property p) { return map.computeIfAbsent(name, k -> new ArrayList<>()).add(p); }
    public Collection<Property> get(String name) { return map.getOrDefault(name, List.of()); }
    public Collection<Property> removeAll(String name) { List<Property> l = map.remove(name); return l == null ? List.of() : l; }
    /**
     * Returns a copy here, where Guava's multimap gives a live view.
     */
    public Collection<Property> values() { List<Property> all = new ArrayList<>(); map.values().forEach(all::addAll); return all; }
    public void clear() { map.clear(); }
}
