/*
 * Emits textured quads into a VertexConsumer for simple shapes: a flat quad standing in the XY
 * plane, an axis-aligned box or cube centered on the origin, and a single quad with caller-given
 * corners and UV range. Each public method takes the pose's 4x4 position matrix and 3x3 normal
 * matrix and passes every corner to one of two private vertex writers. Both writers use white
 * color, the same overlay value and the FULL_BRIGHT light value on every vertex. Corners are
 * written four at a time, in order.
 */
package com.miritia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public final class AnomalyRenderUtil {
    /**
     * Light value written on every vertex by both writers, so shapes drawn here do not use the
     * packedLight a renderer receives.
     */
    public static final int FULL_BRIGHT = 15728880;

    private AnomalyRenderUtil() {
    }

    /**
     * Spans x from -halfWidth to +halfWidth and y from 0 up to height, so the quad's base sits on
     * the origin. The bottom corners get v=1 and the top corners v=0, so the texture appears
     * upright. Alpha reaches every vertex, and the normal is the fixed +Z that vertex sends.
     */
    public static void quadXY(PoseStack.Pose pose, VertexConsumer consumer, float halfWidth, float height, int alpha) {
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        vertex(consumer, matrix, normal, -halfWidth, 0.0f, 0.0f, 0.0f, 1.0f, alpha);
        vertex(consumer, matrix, normal, halfWidth, 0.0f, 0.0f, 1.0f, 1.0f, alpha);
        vertex(consumer, matrix, normal, halfWidth, height, 0.0f, 1.0f, 0.0f, alpha);
        vertex(consumer, matrix, normal, -halfWidth, height, 0.0f, 0.0f, 0.0f, alpha);
    }

    /**
     * A box with equal half extents; for example, half 0.45 gives a cube 0.9 units on each side,
     * centered on the origin.
     */
    public static void cube(PoseStack.Pose pose, VertexConsumer consumer, float half) {
        box(pose, consumer, half, half, half);
    }

    /**
     * Writes six faces in the order +Z, -Z, +X, -X, +Y, -Y, each with its outward normal. On the
     * +Z face the corners run counter-clockwise as seen from outside: (-x,-y), (x,-y), (x,y),
     * (-x,y). face maps each face's four corners to UV (0,1), (1,1), (1,0), (0,0), so every face
     * shows the whole texture.
     */
    public static void box(PoseStack.Pose pose, VertexConsumer consumer, float halfX, float halfY, float halfZ) {
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        face(consumer, matrix, normal, -halfX, -halfY, halfZ, halfX, -halfY, halfZ, halfX, halfY, halfZ, -halfX, halfY, halfZ, 0.0f, 0.0f, 1.0f);
        face(consumer, matrix, normal, halfX, -halfY, -halfZ, -halfX, -halfY, -halfZ, -halfX, halfY, -halfZ, halfX, halfY, -halfZ, 0.0f, 0.0f, -1.0f);
        face(consumer, matrix, normal, halfX, -halfY, halfZ, halfX, -halfY, -halfZ, halfX, halfY, -halfZ, halfX, halfY, halfZ, 1.0f, 0.0f, 0.0f);
        face(consumer, matrix, normal, -halfX, -halfY, -halfZ, -halfX, -halfY, halfZ, -halfX, halfY, halfZ, -halfX, halfY, -halfZ, -1.0f, 0.0f, 0.0f);
        face(consumer, matrix, normal, -halfX, halfY, halfZ, halfX, halfY, halfZ, halfX, halfY, -halfZ, -halfX, halfY, -halfZ, 0.0f, 1.0f, 0.0f);
        face(consumer, matrix, normal, -halfX, -halfY, -halfZ, halfX, -halfY, -halfZ, halfX, -halfY, halfZ, -halfX, -halfY, halfZ, 0.0f, -1.0f, 0.0f);
    }

    /**
     * Each corner array is read at indices 0, 1 and 2 as x, y and z, so each array needs at least
     * three values. v0 and v1 get v1uv and v2 and v3 get v0uv, while u0 goes to v0 and v3 and u1
     * to v1 and v2. For example, u0=0, v0uv=0, u1=0.5, v1uv=0.5 spreads the region with u and v in
     * 0..0.5 across the face.
     */
    public static void texturedFace(PoseStack.Pose pose, VertexConsumer consumer, float[] v0, float[] v1, float[] v2, float[] v3, float u0, float v0uv, float u1, float v1uv, float nx, float ny, float nz) {
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        vertexLit(consumer, matrix, normal, v0[0], v0[1], v0[2], u0, v1uv, nx, ny, nz);
        vertexLit(consumer, matrix, normal, v1[0], v1[1], v1[2], u1, v1uv, nx, ny, nz);
        vertexLit(consumer, matrix, normal, v2[0], v2[1], v2[2], u1, v0uv, nx, ny, nz);
        vertexLit(consumer, matrix, normal, v3[0], v3[1], v3[2], u0, v0uv, nx, ny, nz);
    }

    private static void face(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
                             float x0, float y0, float z0,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float nx, float ny, float nz) {
        vertexLit(consumer, matrix, normal, x0, y0, z0, 0.0f, 1.0f, nx, ny, nz);
        vertexLit(consumer, matrix, normal, x1, y1, z1, 1.0f, 1.0f, nx, ny, nz);
        vertexLit(consumer, matrix, normal, x2, y2, z2, 1.0f, 0.0f, nx, ny, nz);
        vertexLit(consumer, matrix, normal, x3, y3, z3, 0.0f, 0.0f, nx, ny, nz);
    }

    /**
     * Used only by quadXY. Unlike vertexLit, it takes a caller alpha and always sends the normal
     * (0,0,1) through the normal matrix.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, int alpha) {
        consumer.m_252986_(matrix, x, y, z)
            .m_6122_(255, 255, 255, alpha)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(FULL_BRIGHT)
            .m_252939_(normal, 0.0f, 0.0f, 1.0f)
            .m_5752_();
    }

    /**
     * Fully opaque, with the given face normal; used for every box face and for texturedFace.
     */
    private static void vertexLit(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        consumer.m_252986_(matrix, x, y, z)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(FULL_BRIGHT)
            .m_252939_(normal, nx, ny, nz)
            .m_5752_();
    }
}
