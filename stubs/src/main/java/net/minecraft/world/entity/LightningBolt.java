// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a lightning strike: thunder on its first tick, fire on the entities it hits (unless only visual), gone after 2 ticks.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private static final SoundEvent THUNDER = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.lightning_bolt.thunder"));
    private boolean visualOnly;
    private int life;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; } // setVisualOnly

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel level)) return;
        if (life++ == 0) {
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), THUNDER, SoundSource.WEATHER, 10000.0F, 0.8F);
            if (!visualOnly) {
                AABB box = new AABB(m_20185_() - 3, m_20186_() - 3, m_20189_() - 3, m_20185_() + 3, m_20186_() + 9, m_20189_() + 3);
                // This only sets hit entities on fire. The host's thunderHit also deals lightning
                // damage, and here no blocks catch fire.
                for (Entity e : level.m_6249_(this, box, e -> true)) e.m_20254_(8);
            }
        }
        if (life >= 2) m_146870_();
    }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
}
