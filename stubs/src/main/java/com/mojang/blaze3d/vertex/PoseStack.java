// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a stack of poses (joml matrices) for drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() { Pose p = poses.peek(); poses.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); } // pushPose
    public void m_85849_() { // popPose
        if (poses.size() == 1) throw new IllegalStateException("PoseStack popped more than pushed");
        poses.pop();
    }
    public Pose m_85850_() { return poses.peek(); } // last
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); } // translate
    public void m_252880_(float x, float y, float z) { poses.peek().pose.translate(x, y, z); } // translate
    public void m_85841_(float x, float y, float z) { // scale
        Pose p = poses.peek();
        p.pose.scale(x, y, z);
        // Normals get plain reciprocals here, untouched on a zero factor; Minecraft also rescales
        // them by an inverse cube root and skips uniform positive scales.
        if (x != 0 && y != 0 && z != 0) p.normal.scale(1 / x, 1 / y, 1 / z);
    }
    public void m_252781_(Quaternionf q) { Pose p = poses.peek(); p.pose.rotate(q); p.normal.rotate(q); } // mulPose
    public int depth() { return poses.size(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        public Matrix4f m_252922_() { return pose; } // pose
        public Matrix3f m_252943_() { return normal; } // normal
    }
}
