// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the client's view of the level the player is in: its
// dimension, the entities within render distance, and the day time the server last sent.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel {
    private final Level level;
    private long dayTime;
    private boolean frozen;

    public ClientLevel(Level level) { this.level = level; this.dayTime = level.m_46468_(); }

    public Level serverLevel() { return level; }
    public ResourceKey<Level> m_46472_() { return level.m_46472_(); } // dimension

    public Entity m_6815_(int id) { // getEntity
        for (Entity e : m_104735_()) if (e.m_19879_() == id) return e;
        return null;
    }

    public Iterable<Entity> m_104735_() { return nearby(); } // entitiesForRendering

    /** The entities within render distance of the player, nearest first. */
    public List<Entity> nearby() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return List.of();
        Entity p = mc.f_91074_;
        double r = mc.f_91066_.m_231984_().m_231551_() * 16;
        AABB box = new AABB(p.m_20185_() - r, p.m_20186_() - r, p.m_20189_() - r, p.m_20185_() + r, p.m_20186_() + r, p.m_20189_() + r);
        List<Entity> list = new ArrayList<>(level.m_45976_(Entity.class, box));
        list.removeIf(Entity::m_213877_);
        list.sort(Comparator.comparingDouble(e -> e.m_20270_(p)));
        return list;
    }

    /** The day time: the server's, unless a time packet froze it (its daylight cycle off). */
    public long dayTime() { return frozen ? dayTime : level.m_46468_(); }

    public void setTime(long dayTime, boolean daylightCycle) {
        this.dayTime = dayTime;
        this.frozen = !daylightCycle;
    }
}
