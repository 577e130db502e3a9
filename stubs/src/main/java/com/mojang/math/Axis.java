// Stand-in for the game (Axis), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    Axis XP = r -> new Quaternionf().rotationX(r);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
