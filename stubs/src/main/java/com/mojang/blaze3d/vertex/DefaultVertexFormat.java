// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the vertex layouts the stand-in draws with.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat("position_color"); // POSITION_COLOR
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
}
