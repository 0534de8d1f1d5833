// Stand-in of the host (Minecraft 1.20.1 / Forge 47): camera and fog set-up events of a frame.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    /** Posted after the fog is set for the frame; handlers may change it through RenderSystem. */
    public static class RenderFog extends ViewportEvent {
    }

    /** The camera's angles; handlers may change them and the camera takes the result. */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch;

        public ComputeCameraAngles(float yaw, float pitch) {
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public float getYaw() { return yaw; }
        public float getPitch() { return pitch; }
        public void setYaw(float v) { yaw = v; }
        public void setPitch(float v) { pitch = v; }
    }
}
