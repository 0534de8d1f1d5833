// Stand-in of the host (Minecraft 1.20.1 / Forge 47): takes vertices one attribute at a time.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer vertex(float x, float y, float z);
    VertexConsumer m_6122_(int r, int g, int b, int a); // color
    VertexConsumer m_7421_(float u, float v); // uv
    VertexConsumer m_86008_(int overlay); // overlayCoords
    VertexConsumer m_85969_(int light); // uv2 (packed light)
    VertexConsumer normal(float x, float y, float z);
    void m_5752_(); // endVertex

    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { // vertex
        Vector4f v = m.transform(new Vector4f(x, y, z, 1));
        return vertex(v.x, v.y, v.z);
    }

    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) { // normal
        Vector3f v = m.transform(new Vector3f(x, y, z));
        return normal(v.x, v.y, v.z);
    }
}
