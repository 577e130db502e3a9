// Stand-in for the game (ClientAsset), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

/** A resource the client draws, known by its id. */
public interface ClientAsset {
    Identifier id();

    /** A texture and the path of its image. */
    interface Texture extends ClientAsset {
        Identifier texturePath();
    }

    record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {}
}
