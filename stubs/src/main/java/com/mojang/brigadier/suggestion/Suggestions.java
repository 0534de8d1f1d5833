// Stand-in of brigadier (as used by Minecraft 1.20.1 / Forge 47): the suggestions offered for the input's last word
// (nothing asks for them here).
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
