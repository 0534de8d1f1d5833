// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the server's player: its connection, chat, teleports between
// levels, game mode, respawn point and death. The logged-in player's body also gets the client's part: gravity and moves.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.standin.Perceived;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    public ServerGamePacketListenerImpl f_8906_; // connection
    private String gameMode = "survival";
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel

    /** Whether a client is behind this player's connection (the logged-in player; the mod's hosts have none). */
    public boolean standinHasClient() { return f_8906_ != null && f_8906_.connection.standinClient != null; }

    public void m_213846_(Component message) { // sendSystemMessage
        if (standinHasClient()) Perceived.print("chat", message.standinChatText());
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { // playNotifySound: this player alone hears it
        if (standinHasClient()) net.minecraft.client.Minecraft.standinHear(sound, source, m_20185_(), m_20186_(), m_20189_(), volume);
    }

    // game mode: survival, creative, adventure, spectator
    public String standinGameMode() { return gameMode; }
    public void standinSetGameMode(String mode) { gameMode = mode; }
    public boolean m_7500_() { return gameMode.equals("creative"); } // isCreative
    @Override public boolean m_5833_() { return gameMode.equals("spectator"); } // isSpectator

    // respawn point (a bed sets it) and its dimension (the overworld until a bed sets it)
    public BlockPos m_8961_() { return respawnPosition; } // getRespawnPosition
    public ResourceKey<Level> m_8963_() { return respawnDimension; } // getRespawnDimension
    public void standinSetRespawn(BlockPos pos) { respawnPosition = pos; respawnDimension = m_9236_().m_46472_(); }

    /** teleportTo: into the given level (leaving the old one) at the position and facing; the player perceives it. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = m_284548_();
        if (m_5803_()) m_5796_();
        if (level != from) {
            from.standinRemoveEntity(this);
            standinSetLevel(level);
            m_7678_(x, y, z, yaw, pitch);
            level.m_7967_(this);
        } else {
            m_7678_(x, y, z, yaw, pitch);
        }
        m_5616_(yaw);
        if (standinHasClient()) Perceived.print("teleport", String.format("%s %.2f %.2f %.2f", level.m_46472_().m_135782_(), x, y, z));
        if (level != from) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        standinCheckInsideBlocks();
    }

    public void m_6021_(double x, double y, double z) { m_8999_(m_284548_(), x, y, z, m_146908_(), m_146909_()); } // teleportTo

    /** changeDimension (Forge): the teleporter's portal info says where and how the player arrives. */
    public Entity changeDimension(ServerLevel dest, ITeleporter teleporter) {
        PortalInfo info = teleporter.getPortalInfo(this, dest, l -> new PortalInfo(m_20182_(), Vec3.f_82478_, m_146908_(), m_146909_()));
        if (info == null) return null;
        m_8999_(dest, info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_, info.f_77679_);
        m_20256_(info.f_77677_);
        return this;
    }

    /** Creative and spectator players take no damage but from kill. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if ((m_7500_() || m_5833_()) && !source.standinBypassesInvulnerability()) return false;
        return super.m_6469_(source, amount);
    }

    /** die: the death message goes to every logged-in player; the body stays, dead, until a respawn. */
    @Override
    public void m_6667_(DamageSource source) {
        if (standinDead) return;
        super.m_6667_(source);
        Component msg = Component.m_237113_(m_7755_().getString() + " " + source.standinDeathText());
        for (ServerPlayer p : f_8924_.m_6846_().m_11314_()) p.m_213846_(msg);
    }

    /** Only the logged-in player's body falls and moves by its motion: the client does that part in the game. */
    @Override protected boolean standinHasPhysics() { return standinHasClient() && !m_5803_() && !m_5833_(); }
}
