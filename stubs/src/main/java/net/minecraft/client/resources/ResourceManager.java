// Stand-in for the game (ResourceManager), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Client resources, looked up on the class path under assets/<namespace>/<path>. */
public class ResourceManager {
    public Optional<URL> getResource(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        return Optional.ofNullable(ResourceManager.class.getClassLoader().getResource(path));
    }
}
