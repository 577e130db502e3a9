// Stand-in for NeoForge (IPayloadHandler), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
