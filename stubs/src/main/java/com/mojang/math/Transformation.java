// Stand-in for the game (Transformation), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.math;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public record Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale,
                             Quaternionf rightRotation) {
    /**
     * The game's codecs need exactly three or four floats; here extra floats are ignored and too
     * few throw IndexOutOfBoundsException.
     */
    private static final Codec<Vector3f> VECTEUR = Codec.FLOAT.listOf().xmap(
            l -> new Vector3f(l.get(0), l.get(1), l.get(2)), v -> List.of(v.x, v.y, v.z));
    private static final Codec<Quaternionf> ROTATION = Codec.FLOAT.listOf().xmap(
            l -> new Quaternionf(l.get(0), l.get(1), l.get(2), l.get(3)), q -> List.of(q.x, q.y, q.z, q.w));

    public static final Codec<Transformation> EXTENDED_CODEC = RecordCodecBuilder.create(i -> i.group(
            VECTEUR.fieldOf("translation").forGetter(Transformation::translation),
            ROTATION.fieldOf("left_rotation").forGetter(Transformation::leftRotation),
            VECTEUR.fieldOf("scale").forGetter(Transformation::scale),
            ROTATION.fieldOf("right_rotation").forGetter(Transformation::rightRotation)
    ).apply(i, Transformation::new));
}
