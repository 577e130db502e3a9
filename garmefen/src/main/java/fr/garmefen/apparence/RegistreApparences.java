package fr.garmefen.apparence;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import fr.garmefen.WW;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Données attachées aux objets et aux entités.
 *
 * - {@link #APPARENCE} : id d'apparence porté par un objet.
 * - {@link #GARDE_ROBE} : cosmétiques débloqués, attachment joueur copié à la mort.
 * - {@link #ROBE_CHEVAL} : robe appliquée à un cheval, synchronisée aux clients.
 */
public final class RegistreApparences {
    private RegistreApparences() {}

    /**
     * Neither register does anything until enregistrer attaches it to the mod bus.
     */
    private static final DeferredRegister.DataComponents COMPOSANTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, WW.MODID);
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, WW.MODID);

    /** Lien objet → id d'apparence. */
    public static final Supplier<DataComponentType<String>> APPARENCE =
            COMPOSANTS.registerComponentType("apparence", b -> b
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /** Apparences débloquées du joueur, conservées à la mort. */
    public static final Supplier<AttachmentType<GardeRobe>> GARDE_ROBE =
            ATTACHMENTS.register("garde_robe", () -> AttachmentType.builder(() -> GardeRobe.VIDE)
                    .serialize(GardeRobe.CODEC)
                    .copyOnDeath()
                    .build());

    /** Robe cosmétique appliquée à un cheval, posée sur l'entité : sauvegardée et
     *  synchronisée aux clients. */
    public static final Supplier<AttachmentType<String>> ROBE_CHEVAL =
            ATTACHMENTS.register("robe_cheval", () -> AttachmentType.builder(() -> "")
                    .serialize(Codec.STRING.fieldOf("id"))
                    .sync(ByteBufCodecs.STRING_UTF8)
                    .build());

    /** Tag des objets dont l'apparence est verrouillée. */
    public static final TagKey<Item> VERROUILLEE =
            ItemTags.create(Identifier.fromNamespaceAndPath(WW.MODID, "apparence_verrouillee"));

    public static void enregistrer(IEventBus modBus) {
        COMPOSANTS.register(modBus);
        ATTACHMENTS.register(modBus);
    }

    /**
     * avec and sans never edit the current list. They return a new record holding an unmodifiable
     * copy.
     */
    public record GardeRobe(List<String> debloquees) {
        public static final GardeRobe VIDE = new GardeRobe(List.of());

        /**
         * Serialized as {"debloquees": [...]}, keeping the order in which ids were unlocked.
         */
        public static final MapCodec<GardeRobe> CODEC = Codec.STRING.listOf().fieldOf("debloquees")
                .xmap(GardeRobe::new, GardeRobe::debloquees);

        public boolean possede(String id) {
            return debloquees.contains(id);
        }

        /**
         * An id already owned returns the same instance, so avec never adds a duplicate.
         */
        public GardeRobe avec(String id) {
            if (possede(id)) {
                return this;
            }
            var l = new ArrayList<>(debloquees);
            l.add(id);
            return new GardeRobe(List.copyOf(l));
        }

        /**
         * Removes only the first occurrence; an absent id gives an equal copy.
         */
        public GardeRobe sans(String id) {
            var l = new ArrayList<>(debloquees);
            l.remove(id);
            return new GardeRobe(List.copyOf(l));
        }
    }
}
