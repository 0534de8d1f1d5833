// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the player model as six boxes (head, body, arms, legs);
// slim arms are 3 pixels wide instead of 4.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PlayerModel<T extends LivingEntity> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) { this.slim = slim; }

    public void renderToBuffer(PoseStack ps, VertexConsumer c, int light, int overlay) {
        float p = 1 / 16f, arm = (slim ? 3 : 4) * p;
        PoseStack.Pose pose = ps.m_85850_();
        box(pose, c, 0, 28 * p, 0, 4 * p, 4 * p, 4 * p);            // head
        box(pose, c, 0, 18 * p, 0, 4 * p, 6 * p, 2 * p);            // body
        box(pose, c, -4 * p - arm / 2, 18 * p, 0, arm / 2, 6 * p, 2 * p); // right arm
        box(pose, c, 4 * p + arm / 2, 18 * p, 0, arm / 2, 6 * p, 2 * p);  // left arm
        box(pose, c, -2 * p, 6 * p, 0, 2 * p, 6 * p, 2 * p);        // right leg
        box(pose, c, 2 * p, 6 * p, 0, 2 * p, 6 * p, 2 * p);         // left leg
    }

    /** A box centred at (x, y, z) with the given half extents: 6 faces of 4 vertices. */
    public static void box(PoseStack.Pose pose, VertexConsumer c, float x, float y, float z, float hx, float hy, float hz) {
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        float[] h = {hx, hy, hz}, o = {x, y, z};
        for (int axis = 0; axis < 3; axis++) {
            for (int s = -1; s <= 1; s += 2) {
                float[] nv = new float[3];
                nv[axis] = s;
                for (int k = 0; k < 4; k++) {
                    float[] v = new float[3];
                    v[axis] = s;
                    v[(axis + 1) % 3] = (k == 1 || k == 2) ? 1 : -1;
                    v[(axis + 2) % 3] = k >= 2 ? 1 : -1;
                    c.m_252986_(m, o[0] + v[0] * h[0], o[1] + v[1] * h[1], o[2] + v[2] * h[2]).m_6122_(255, 255, 255, 255)
                            .m_7421_(0, 0).m_86008_(0).m_85969_(15728880).m_252939_(n, nv[0], nv[1], nv[2]).m_5752_();
                }
            }
        }
    }
}
