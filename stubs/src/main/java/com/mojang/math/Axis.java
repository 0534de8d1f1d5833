// Stand-in of the host (Minecraft 1.20.1 / Forge 47): rotations about the X, Y and Z axes as joml quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = r -> new Quaternionf().rotationX(r); // XP
    Axis f_252436_ = r -> new Quaternionf().rotationY(r); // YP
    Axis f_252403_ = r -> new Quaternionf().rotationZ(r); // ZP

    Quaternionf rotation(float radians);

    default Quaternionf m_252977_(float degrees) { return rotation((float) Math.toRadians(degrees)); } // rotationDegrees
}
