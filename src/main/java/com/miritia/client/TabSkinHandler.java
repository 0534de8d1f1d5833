/*
 * On every client tick it scans the connection's player list for the names Host13 and Host12 and
 * gives each one a skin through SkinUtil.applySkinToProfile, once per UUID. A per-name base64
 * texture string is loaded from the mod's own resources on first need and cached in a static
 * field. The skin is applied only when that string is non-null. processedPlayers records who is
 * done and is cleared whenever the world, player or connection is missing, so the skins are
 * applied again after rejoining. A failure leaves the player unmarked, so the next tick retries.
 */
package com.miritia.client;

import com.mojang.authlib.GameProfile;
import com.miritia.SkinUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// ==========================================
// ОБРАБОТЧИК СКИНОВ ДЛЯ TAB ИГРОКОВ
// ==========================================
@Mod.EventBusSubscriber(
        modid = "unknownhost",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public class TabSkinHandler {
    
    // Множество игроков, у которых уже применили скин
    private static final Set<UUID> processedPlayers = new HashSet<>();
    
    // Base64 данные скинов
    private static String host13SkinBase64 = null;
    /**
     * Null means not loaded yet or failed to load; a failed load is attempted again on each later
     * tick because the player stays unprocessed.
     */
    private static String host12SkinBase64 = null;
    
    /**
     * Применяем скины к TAB на каждом клиентском тике
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both START and END phases; keeping only END runs the scan once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        Minecraft mc = Minecraft.m_91087_();
        
        // Очищаем список, если вышли из мира или нет соединения
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91403_() == null) {
            // The UUID set is static and outlives a session; without this clear, players seen in
            // an earlier session would be skipped after rejoining.
            processedPlayers.clear();
            return;
        }
        
        // Проверяем всех игроков в PlayerList
        for (PlayerInfo playerInfo : mc.m_91403_().m_105142_()) {
            GameProfile profile = playerInfo.m_105312_();
            String playerName = profile.getName();
            UUID playerUUID = profile.getId();
            
            // Проверяем: Host13 или Host12
            if (!playerName.equals("Host13") && !playerName.equals("Host12")) {
                // Names are compared exactly and case-sensitively, so any other spelling is
                // ignored.
                continue;
            }
            
            // Если уже применили — пропускаем
            if (processedPlayers.contains(playerUUID)) {
                // The key is the UUID, not the name, so a different account with one of these
                // names is handled separately.
                continue;
            }
            
            System.out.println("[Unknown Host] Applying custom skin to TAB for: " + playerName);
            
            // Попытаемся применить скин
            try {
                // When the resource is missing or unreadable this stays null, the apply step below
                // is skipped and the player is not marked.
                String base64Skin = null;
                
                if (playerName.equals("Host13")) {
                    if (host13SkinBase64 == null) {
                        host13SkinBase64 = loadSkinAsBase64("unknownhost:textures/entity/host13.png");
                    }
                    base64Skin = host13SkinBase64;
                } else if (playerName.equals("Host12")) {
                    if (host12SkinBase64 == null) {
                        host12SkinBase64 = loadSkinAsBase64("unknownhost:textures/entity/host12.png");
                    }
                    base64Skin = host12SkinBase64;
                }
                
                if (base64Skin != null) {
                    // Добавляем текстуры в GameProfile. The client refuses an unsigned data URL and
                    // shows the default skin, so SkinUtil's signed skin of that name goes in.
                    SkinUtil.applySkinToProfile(profile, playerName);
                    
                    // Marked only after the apply call returns, so an exception thrown by it
                    // leaves the player to be retried.
                    processedPlayers.add(playerUUID);
                    System.out.println("[Unknown Host] TAB skin applied for: " + playerName);
                }
            } catch (Exception e) {
                // Any exception is logged for this player and the loop moves on to the next entry.
                System.err.println("[Unknown Host] Failed to apply TAB skin for " + playerName);
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Загружает скин как Base64 для GameProfile properties
     */
    private static String loadSkinAsBase64(String resourcePath) {
        try {
            // For example, "unknownhost:textures/entity/host13.png" becomes the classpath path
            // "/assets/unknownhost/textures/entity/host13.png".
            ResourceLocation texture = new ResourceLocation(resourcePath);
            InputStream stream = TabSkinHandler.class.getResourceAsStream(
                "/assets/" + texture.m_135827_() + "/" + texture.m_135815_());
            
            if (stream == null) {
                System.err.println("[Unknown Host] Skin not found: " + resourcePath);
                return null;
            }
            
            // The image is decoded and written back out as PNG, so the stored bytes are ImageIO's
            // output rather than the file bytes; an undecodable file gives a null image, the write
            // then throws, and the catch below returns null.
            BufferedImage image = ImageIO.read(stream);
            stream.close();
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(image, "png", baos);
            byte[] imageBytes = baos.toByteArray();
            
            // Конвертируем в Base64
            String base64 = Base64.getEncoder().encodeToString(imageBytes);
            
            // Формируем текстуры для GameProfile (custom SKIN) с data URL
            String textureJson = "{"
                + "\"timestamp\":" + System.currentTimeMillis() + ","
                + "\"profileId\":\"00000000000000000000000000000000\","
                + "\"profileName\":\"Unknown\","
                + "\"textures\":{"
                + "\"SKIN\":{"
                + "\"url\":\"data:image/png;base64," + base64 + "\""
                + "}"
                + "}"
                + "}";
            
            // The JSON is base64-encoded once more, the form a game profile textures property
            // uses; the default charset of getBytes is enough because this text is ASCII only.
            return Base64.getEncoder().encodeToString(textureJson.getBytes());
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error loading skin as base64:");
            e.printStackTrace();
            // Null on any failure makes the caller skip applying for this tick.
            return null;
        }
    }
}
