/*
 * Holds a client-wide lock that forces both the camera and the local player to face a chosen
 * entity for a given number of ticks. lockCameraOn stores the target UUID and tick count. Each END
 * client tick counts the lock down and releases it at zero, and it drops the lock when no level is
 * loaded. While the lock holds, each camera-angle event finds the target by UUID and computes the
 * yaw and pitch from the player's eyes to the target's eyes. It writes those angles into the event
 * and onto the player.
 */
package com.miritia.client;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CameraLockHandler {

    /**
     * Static state shared by every handler here; lockCameraOn and unlockCamera always set all
     * three fields together.
     */
    private static boolean cameraLocked = false;
    private static UUID targetEntityUUID = null;
    private static int lockTicksRemaining = 0;

    /**
     * A ticks value of 0 or less locks with no countdown, because onClientTick only decrements
     * positive counts; the lock then lasts until unlockCamera or reset is called.
     */
    public static void lockCameraOn(UUID entityUUID, int ticks) {
        cameraLocked = true;
        targetEntityUUID = entityUUID;
        lockTicksRemaining = ticks;
        System.out.println("[Unknown Host Client] Camera LOCKED on entity for " + ticks + " ticks");
    }

    public static void unlockCamera() {
        cameraLocked = false;
        targetEntityUUID = null;
        lockTicksRemaining = 0;
        System.out.println("[Unknown Host Client] Camera UNLOCKED");
    }

    /**
     * Acts only while locked, so after the first call, repeated calls do nothing.
     */
    public static void reset() {
        if (cameraLocked) {
            unlockCamera();
            System.out.println("[Unknown Host Client] Camera state cleared (world unload)");
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            if (cameraLocked) {
                reset();
            }
            return;
        }

        // For example, with ticks=40 the count reaches 0 on the 40th END tick after locking, and
        // unlockCamera runs.
        if (cameraLocked && lockTicksRemaining > 0) {
            lockTicksRemaining--;
            if (lockTicksRemaining <= 0) {
                unlockCamera();
            }
        }
    }

    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        if (!cameraLocked || targetEntityUUID == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Try a quick id lookup first, then fall back to scanning all loaded entities by UUID
        Entity targetEntity = mc.f_91073_.m_6815_(targetEntityUUID.hashCode());
        // The id lookup is keyed on the UUID's hash code, so a hit is kept only if its UUID
        // matches; otherwise every loaded entity is scanned.
        if (targetEntity == null || !targetEntity.m_20148_().equals(targetEntityUUID)) {
            for (Entity entity : mc.f_91073_.m_104735_()) {
                if (entity.m_20148_().equals(targetEntityUUID)) {
                    targetEntity = entity;
                    break;
                }
            }
        }

        if (targetEntity == null) {
            // lockTicksRemaining changes only once per tick, so when it is a multiple of 20 these
            // lines print on every camera update during that tick.
            if (lockTicksRemaining % 20 == 0) {
                System.out.println("[Unknown Host Client] Camera locked but target not found! Looking for UUID: " + targetEntityUUID);
                System.out.println("[Unknown Host Client] Searching among " + mc.f_91073_.m_104735_().spliterator().estimateSize() + " entities");
            }
            return;
        }

        Vec3 playerEyePos = mc.f_91074_.m_146892_();
        Vec3 targetPos = targetEntity.m_146892_();

        Vec3 direction = targetPos.m_82546_(playerEyePos).m_82541_();

        double horizontalDistance = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        // Converts the unit direction to degrees: yaw is atan2(z, x) minus 90, and pitch is the
        // negated atan2 of y over the horizontal length. For example, a target straight along +Z
        // gives atan2(1, 0) = 90, so yaw is 0, and a target above the eyes gives a negative pitch.
        float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
        float pitch = (float) -(Math.atan2(direction.f_82480_, horizontalDistance) * 180.0 / Math.PI);

        event.setYaw(yaw);
        event.setPitch(pitch);

        // The player entity is turned as well as the camera, and two more player fields get the
        // same pitch and yaw, so the entity's facing matches the forced view.
        mc.f_91074_.m_146922_(yaw);
        mc.f_91074_.m_146926_(pitch);
        mc.f_91074_.f_19860_ = pitch;
        mc.f_91074_.f_19859_ = yaw;
    }

    public static boolean isCameraLocked() {
        return cameraLocked;
    }
}
