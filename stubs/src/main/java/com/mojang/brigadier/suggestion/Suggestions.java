// Stand-in of brigadier (as used by Minecraft 1.20.1 / Forge 47): the suggestions offered for the input's last word.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) { this.list = list; }

    public List<String> getList() { return list; }
}
