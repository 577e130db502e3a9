// Stand-in for the game (EntityDataSerializers), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() { };
}
