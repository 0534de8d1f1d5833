// Stand-in of the host (Minecraft 1.20.1 / Forge 47): plain OnlyIn, only what the mod calls. See README.
package net.minecraftforge.api.distmarker;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface OnlyIn {
    Dist value();
}
