// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a mob's look control: turns the mob's head toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) { // setLookAt
        double dx = entity.m_20185_() - mob.m_20185_(), dz = entity.m_20189_() - mob.m_20189_();
        double dy = entity.m_146892_().f_82480_ - mob.m_146892_().f_82480_;
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        mob.m_5616_(approach(mob.m_6080_(), yaw, maxYaw));
        mob.m_146926_(approach(mob.m_146909_(), pitch, maxPitch));
    }

    private static float approach(float from, float to, float max) {
        float d = ((to - from) % 360 + 540) % 360 - 180;
        return from + Math.max(-max, Math.min(max, d));
    }
}
