// Stand-in for NeoForge (IModBusEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.fml.event;

/** Marks the events that are posted on a mod's own bus rather than on NeoForge.EVENT_BUS. */
public interface IModBusEvent {
}
