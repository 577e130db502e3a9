package fr.garmefen.objet;

import net.minecraft.world.item.Item;

/**
 * Une peau, identifiée par son animal et sa qualité.
 */
public class PeauItem extends Item {
    /**
     * Set once from the registration loop in ObjetsWW, which holds exactly one item per pair.
     */
    public final Peaux.Animal animal;
    public final Peaux.Qualite qualite;

    public PeauItem(Peaux.Animal animal, Peaux.Qualite qualite, Item.Properties props) {
        super(props);
        this.animal = animal;
        this.qualite = qualite;
    }
}
