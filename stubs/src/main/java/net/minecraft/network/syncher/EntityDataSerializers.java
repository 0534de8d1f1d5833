// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the serializers of synced entity data the mod uses.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>("float"); // FLOAT
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>("boolean"); // BOOLEAN
}
