// Stand-in of the host (Minecraft 1.20.1 / Forge 47): how a template is placed: rotation, mirror, entities.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
    Rotation rotation = Rotation.NONE;
    Mirror mirror = Mirror.NONE;
    boolean ignoreEntities;

    public StructurePlaceSettings m_74379_(Rotation r) { rotation = r; return this; } // setRotation
    public StructurePlaceSettings m_74377_(Mirror m) { mirror = m; return this; } // setMirror
    public StructurePlaceSettings m_74392_(boolean ignore) { ignoreEntities = ignore; return this; } // setIgnoreEntities
}
