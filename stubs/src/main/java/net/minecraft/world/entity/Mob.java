// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a living entity with navigation (straight at the target), a look control and persistence.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22277_, 16.0);
    }

    protected void m_8099_() {} // registerGoals: the stand-in runs no goals
    public PathNavigation m_21573_() { return navigation; } // getNavigation
    public LookControl m_21563_() { return lookControl; } // getLookControl
    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired
    /**
     * The distance is ignored, and the result depends only on the persistence flag; in Minecraft
     * this method returns true by default, and persistence is checked separately when despawning.
     */
    public boolean m_6785_(double distSqr) { return !persistenceRequired; } // removeWhenFarAway
    protected SoundEvent m_7515_() { return null; } // getAmbientSound

    @Override
    protected void standinTravel() {
        Vec3 step = navigation.standinStep(standinAttribute(Attributes.f_22279_));
        if (!navigation.m_26571_() || step != Vec3.f_82478_) {
            m_20334_(step.f_82479_, m_20184_().f_82480_, step.f_82481_);
            m_5618_(m_146908_());
        }
        super.standinTravel();
    }
}
