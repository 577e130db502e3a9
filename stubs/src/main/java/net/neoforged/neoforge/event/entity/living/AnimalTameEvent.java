// Stand-in for NeoForge (AnimalTameEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.animal.Animal;
import net.neoforged.bus.api.ICancellableEvent;

/** An animal is about to be tamed; cancelled, the taming fails. */
public class AnimalTameEvent extends LivingEvent implements ICancellableEvent {
    private final Animal animal;

    public AnimalTameEvent(Animal animal) {
        super(animal);
        this.animal = animal;
    }

    public Animal getAnimal() {
        return animal;
    }
}
