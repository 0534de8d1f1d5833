// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the game's own HUD overlays, in the order a survival HUD
// draws them (each frame, one RenderGuiOverlayEvent.Pre/Post per overlay).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    VIGNETTE("vignette"), HELMET("helmet"), HOTBAR("hotbar"), CROSSHAIR("crosshair"), BOSS_EVENT_PROGRESS("boss_event_progress"),
    PLAYER_HEALTH("player_health"), ARMOR_LEVEL("armor_level"), FOOD_LEVEL("food_level"), AIR_LEVEL("air_level"),
    EXPERIENCE_BAR("experience_bar"), ITEM_NAME("item_name"), POTION_ICONS("potion_icons"), TITLE_TEXT("title_text"),
    SUBTITLES("subtitles"), SCOREBOARD("scoreboard"), CHAT_PANEL("chat_panel"), PLAYER_LIST("player_list");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) { this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id)); }

    public NamedGuiOverlay type() { return type; }
}
