// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a mob's navigation: it walks straight at its target (no path finding), at the speed attribute times the
// speed modifier blocks per tick; done once within half a block horizontally.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) { target = new Vec3(x, y, z); speedModifier = speed; return true; } // moveTo
    public boolean m_5624_(Entity entity, double speed) { return entity != null && m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed); } // moveTo
    public boolean m_26571_() { return target == null; } // isDone
    public void m_26573_() { target = null; } // stop

    /** One tick: the horizontal motion toward the target (zero when done). The mob's tick moves it. */
    public Vec3 standinStep(double speedAttribute) {
        if (target == null) return Vec3.f_82478_;
        Vec3 d = new Vec3(target.f_82479_ - mob.m_20185_(), 0, target.f_82481_ - mob.m_20189_());
        double len = d.m_82553_(), speed = speedAttribute * speedModifier;
        if (len < 0.5) { target = null; return Vec3.f_82478_; }
        mob.m_146922_((float) Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0F);
        return d.m_82490_(Math.min(speed, len) / len);
    }
}
