// Stand-in of the host (Minecraft 1.20.1 / Forge 47): where the frame is seen from (the player's eyes) and its angles.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot, xRot;

    public void setup(Entity entity) {
        position = entity.m_146892_();
        yRot = entity.m_146908_();
        xRot = entity.m_146909_();
    }

    public void setAngles(float yaw, float pitch) { yRot = yaw; xRot = pitch; }

    public Vec3 m_90583_() { return position; } // getPosition
    public float m_90590_() { return yRot; } // getYRot
    public float getXRot() { return xRot; }
}
