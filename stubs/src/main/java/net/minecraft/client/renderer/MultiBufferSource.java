// Stand-in of the host (Minecraft 1.20.1 / Forge 47): hands out one buffer per render type; ending the batch
// records each mesh drawn (render type, texture, vertex count) in the frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder b = builders.computeIfAbsent(type, t -> new BufferBuilder());
            if (!b.building()) b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.NEW_ENTITY);
            return b;
        }

        public void m_109911_() { // endBatch
            builders.forEach((type, b) -> {
                if (!b.building()) return;
                BufferBuilder.RenderedBuffer r = b.m_231175_();
                if (r.vertices() > 0) Minecraft.standinDraw("mesh " + type + ": " + r.vertices() + " vertices");
            });
        }
    }
}
