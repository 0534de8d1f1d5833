/*
 * Tells the client either to lock the camera onto an entity for a number of ticks or to unlock it.
 * The UUID is optional on the wire and comes after a presence flag, so a packet may carry a null
 * entity.
 */
package com.miritia.network;

import com.miritia.client.CameraLockHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class CameraLockPacket {
    private final boolean lock;
    private final UUID entityUUID;
    private final int ticks;

    public CameraLockPacket(boolean lock, UUID entityUUID, int ticks) {
        this.lock = lock;
        this.entityUUID = entityUUID;
        this.ticks = ticks;
    }

    public CameraLockPacket(FriendlyByteBuf buf) {
        this.lock = buf.readBoolean();
        // The flag read here decides whether a UUID follows; when it is false no UUID bytes are
        // consumed and the field stays null.
        this.entityUUID = buf.readBoolean() ? buf.m_130259_() : null;
        this.ticks = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(lock);
        buf.writeBoolean(entityUUID != null);
        if (entityUUID != null) buf.m_130077_(entityUUID);
        buf.writeInt(ticks);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();

        context.enqueueWork(() -> {
            System.out.println("[Unknown Host Client] CameraLockPacket received! lock=" + lock
                    + ", UUID=" + entityUUID + ", ticks=" + ticks);

            if (lock) {
                CameraLockHandler.lockCameraOn(entityUUID, ticks);
            } else {
                // Unlocking ignores both the UUID and the tick count.
                CameraLockHandler.unlockCamera();
            }
        });

        return true;
    }
}
