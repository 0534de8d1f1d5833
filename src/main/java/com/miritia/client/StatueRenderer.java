/*
 * Draws the statue entity as six textured boxes (two legs, torso, two arms, head) and distorts
 * them with short, repeatable glitches. m_7392_ turns the pose by the entity yaw and asks
 * corruptionFor for a whole-body glitch. It then asks for one glitch per part and passes each
 * result through renderPart to drawBox. corruptionFor keeps no state: it hashes entity id, part
 * and a two-tick window, so every frame in a window reproduces the same glitch. Corruption carries
 * the chosen distortion, and Corruption.NONE stands for an undistorted box.
 */
package com.miritia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miritia.StatueEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class StatueRenderer extends EntityRenderer<StatueEntity> {

    /**
     * The same texture feeds the render type and m_5478_, so changing it here changes both.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("unknownhost", "textures/entity/anomaly_black.png");

    /**
     * Length of a glitch window: ticks 6 and 7 both give window 3, so one roll lasts two ticks.
     */
    private static final int HOLD_TICKS = 2;
    /**
     * Thresholds compared against unit(seed): a part glitches in a window when its value is at
     * most 0.035, the whole body at most 0.012.
     */
    private static final float PART_GLITCH_CHANCE = 0.035F;
    private static final float BODY_GLITCH_CHANCE = 0.012F;

    /**
     * Part ids salt the hash so different parts roll independently; PART_BODY is used only for the
     * whole-statue roll.
     */
    private static final int PART_LEGS = 0;
    private static final int PART_TORSO = 1;
    private static final int PART_ARM_LEFT = 2;
    private static final int PART_ARM_RIGHT = 3;
    private static final int PART_HEAD = 4;
    private static final int PART_BODY = 5;

    /**
     * Full sizes in model units; m_7392_ halves them into the half extents drawBox expects.
     */
    private static final float LEG_WIDTH = 3.4F;
    private static final float LEG_HEIGHT = 9.0F;
    private static final float TORSO_WIDTH = 7.6F;
    private static final float TORSO_DEPTH = 3.6F;
    private static final float TORSO_HEIGHT = 15.0F;
    private static final float HEAD_WIDTH = 6.8F;
    private static final float HEAD_DEPTH = 4.8F;
    private static final float HEAD_HEIGHT = 6.0F;
    private static final float ARM_WIDTH = 2.6F;
    private static final float ARM_HEIGHT = 8.0F;

    public StatueRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(StatueEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Tick and entity id are the only inputs to the glitch rolls, so two statues glitch
        // independently while one statue looks the same in every frame of a window.
        int tick = entity.f_19797_;
        int id = entity.m_19879_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110446_(TEXTURE));

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entityYaw));

        // The body roll is applied to the whole pose before any part, so its offset, yaw and scale
        // move all six boxes together, on top of their own part glitches.
        Corruption body = corruptionFor(id, PART_BODY, tick, BODY_GLITCH_CHANCE);
        if (body.active()) {
            // A hidden body draws nothing this window; the closing m_85849_ is repeated here so it
            // still runs before the early return.
            if (body.hidden()) {
                poseStack.m_85849_();
                return;
            }
            poseStack.m_252880_(body.offsetX(), body.offsetY(), body.offsetZ());
            poseStack.m_252781_(Axis.f_252436_.m_252977_(body.yaw()));
            poseStack.m_85841_(body.scaleX(), body.scaleY(), body.scaleZ());
        }

        // Centers stack the boxes without gaps: legs span 0 to 9 (4.5 = 9 / 2), torso 9 to 24 (9 +
        // 15 / 2 = 16.5), head 24 to 30, arms 16 to 24 so their tops meet the torso top.
        float legCenterY = 4.5F;
        float torsoCenterY = 16.5F;
        float armCenterY = 20.0F;
        float headCenterY = 27.0F;
        // With leg half width 1.7, legOffset 1.9 leaves inner edges at ±0.2, a 0.4 gap; armOffset
        // 5.1 minus arm half width 1.3 gives 3.8, the torso half width, so arms touch the torso
        // sides.
        float legOffset = 1.9F;
        float armOffset = 5.1F;

        // Both legs pass PART_LEGS with the same id and tick, so they always receive the same
        // corruption in a window.
        renderPart(poseStack, consumer, corruptionFor(id, PART_LEGS, tick, PART_GLITCH_CHANCE), -legOffset, legCenterY, 0.0F, LEG_WIDTH * 0.5F, LEG_HEIGHT * 0.5F, LEG_WIDTH * 0.5F);
        renderPart(poseStack, consumer, corruptionFor(id, PART_LEGS, tick, PART_GLITCH_CHANCE), legOffset, legCenterY, 0.0F, LEG_WIDTH * 0.5F, LEG_HEIGHT * 0.5F, LEG_WIDTH * 0.5F);
        renderPart(poseStack, consumer, corruptionFor(id, PART_TORSO, tick, PART_GLITCH_CHANCE), 0.0F, torsoCenterY, 0.0F, TORSO_WIDTH * 0.5F, TORSO_HEIGHT * 0.5F, TORSO_DEPTH * 0.5F);
        renderPart(poseStack, consumer, corruptionFor(id, PART_ARM_LEFT, tick, PART_GLITCH_CHANCE), -armOffset, armCenterY, 0.0F, ARM_WIDTH * 0.5F, ARM_HEIGHT * 0.5F, ARM_WIDTH * 0.5F);
        renderPart(poseStack, consumer, corruptionFor(id, PART_ARM_RIGHT, tick, PART_GLITCH_CHANCE), armOffset, armCenterY, 0.0F, ARM_WIDTH * 0.5F, ARM_HEIGHT * 0.5F, ARM_WIDTH * 0.5F);
        renderPart(poseStack, consumer, corruptionFor(id, PART_HEAD, tick, PART_GLITCH_CHANCE), 0.0F, headCenterY, 0.0F, HEAD_WIDTH * 0.5F, HEAD_HEIGHT * 0.5F, HEAD_DEPTH * 0.5F);

        poseStack.m_85849_();
    }

    /**
     * Hidden parts draw nothing; a ghost draws an undistorted copy first and then the distorted
     * one, so the part appears doubled.
     */
    private static void renderPart(PoseStack poseStack, VertexConsumer consumer, Corruption corruption, float baseX, float baseY, float baseZ, float halfX, float halfY, float halfZ) {
        if (corruption.active() && corruption.hidden()) {
            return;
        }

        if (corruption.active() && corruption.ghost()) {
            drawBox(poseStack, consumer, Corruption.NONE, baseX, baseY, baseZ, halfX, halfY, halfZ);
        }

        drawBox(poseStack, consumer, corruption, baseX, baseY, baseZ, halfX, halfY, halfZ);
    }

    /**
     * Offsets are added to the base position and scales multiply the half extents; with
     * Corruption.NONE both are neutral, giving the plain box.
     */
    private static void drawBox(PoseStack poseStack, VertexConsumer consumer, Corruption corruption, float baseX, float baseY, float baseZ, float halfX, float halfY, float halfZ) {
        poseStack.m_85836_();
        poseStack.m_252880_(baseX + corruption.offsetX(), baseY + corruption.offsetY(), baseZ + corruption.offsetZ());
        if (corruption.active()) {
            // Rotations are applied in yaw, pitch, roll order about the box center; reordering
            // changes the final orientation because rotations do not commute.
            if (corruption.yaw() != 0.0F) {
                poseStack.m_252781_(Axis.f_252436_.m_252977_(corruption.yaw()));
            }
            if (corruption.pitch() != 0.0F) {
                poseStack.m_252781_(Axis.f_252529_.m_252977_(corruption.pitch()));
            }
            if (corruption.roll() != 0.0F) {
                poseStack.m_252781_(Axis.f_252403_.m_252977_(corruption.roll()));
            }
        }
        AnomalyRenderUtil.box(poseStack.m_85850_(), consumer, halfX * corruption.scaleX(), halfY * corruption.scaleY(), halfZ * corruption.scaleZ());
        poseStack.m_85849_();
    }

    // Deterministic per entity, part and time window, so a glitch holds for HOLD_TICKS ticks
    private static Corruption corruptionFor(int entityId, int part, int tick, float chance) {
        int window = tick / HOLD_TICKS;
        int seed = hash(entityId, part, window);
        // Most windows end here; a glitch type is picked only when the roll is at or below chance.
        if (unit(seed) > chance) {
            return Corruption.NONE;
        }

        // A second hash picks the type; floorMod keeps it in 0 to 5 even when typeSeed is
        // negative, and 5 lands in the default branch.
        int typeSeed = hash(seed, part, 7717);
        int type = Math.floorMod(typeSeed, 6);
        float randA = unit(hash(seed, 11, 1));
        float randB = unit(hash(seed, 22, 2));
        float randC = unit(hash(seed, 33, 3));

        return switch (type) {
            // Each (r - 0.5) * k maps r to ±k/2, so here yaw spans ±110 degrees and pitch and roll
            // ±60; case 2 scales X from 0.3 to 2.5, case 3 hides, case 4 ghosts with a shifted
            // copy.
            case 0 -> new Corruption(true, false, false, (randA - 0.5F) * 220.0F, (randB - 0.5F) * 120.0F, (randC - 0.5F) * 120.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
            case 1 -> new Corruption(true, false, false, 0.0F, 0.0F, 0.0F, (randA - 0.5F) * 9.0F, (randB - 0.5F) * 6.0F, (randC - 0.5F) * 9.0F, 1.0F, 1.0F, 1.0F);
            case 2 -> new Corruption(true, false, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.3F + randA * 2.2F, 0.3F + randB * 2.6F, 0.3F + randC * 2.2F);
            case 3 -> new Corruption(true, true, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
            case 4 -> new Corruption(true, false, true, (randA - 0.5F) * 90.0F, 0.0F, 0.0F, (randB - 0.5F) * 7.0F, 0.0F, (randC - 0.5F) * 7.0F, 1.0F, 1.0F, 1.0F);
            default -> new Corruption(true, false, false, (randA - 0.5F) * 180.0F, (randB - 0.5F) * 90.0F, 0.0F, (randC - 0.5F) * 5.0F, (randA - 0.5F) * 4.0F, (randB - 0.5F) * 5.0F, 0.5F + randB * 1.4F, 0.5F + randC * 1.8F, 0.5F + randA * 1.4F);
        };
    }

    /**
     * Multiplies each input by a large odd constant and sums with wrapping int overflow, then
     * xor-shifts and multiplies again, so small input changes spread across the bits.
     */
    private static int hash(int first, int second, int third) {
        int mixed = first * 374761393 + second * 668265263 + third * 1274126177;
        mixed = (mixed ^ (mixed >>> 13)) * 1103515245;
        return mixed ^ (mixed >>> 16);
    }

    // Maps a hash to [0, 1]
    private static float unit(int hash) {
        // Takes bits 8 to 23 as a 16-bit value: 0 gives 0.0 and 0xFFFF gives 1.0.
        return ((hash >>> 8) & 0xFFFF) / 65535.0F;
    }

    @Override
    public ResourceLocation m_5478_(StatueEntity entity) {
        return TEXTURE;
    }

    /**
     * hidden and ghost are read only together with active being true.
     */
    private record Corruption(boolean active, boolean hidden, boolean ghost, float yaw, float pitch, float roll, float offsetX, float offsetY, float offsetZ, float scaleX, float scaleY, float scaleZ) {
        /**
         * Identity value, with no rotation, zero offset and unit scale, used for both no glitch
         * and the ghost's undistorted copy.
         */
        static final Corruption NONE = new Corruption(false, false, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
    }
}
