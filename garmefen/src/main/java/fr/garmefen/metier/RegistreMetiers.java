package fr.garmefen.metier;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Attachments de l'état métier des joueurs.
 *
 * <ul>
 *   <li>{@link #METIER} : métier, XP, délai — persistant, copié à la mort.</li>
 *   <li>{@link #BLOCS_POSES} : index des positions de blocs posés par des joueurs, par chunk (anti-farm XP).</li>
 * </ul>
 */
public final class RegistreMetiers {

    private RegistreMetiers() {
    }

    /**
     * Attachment ids are registered under the "garmefen" namespace.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "garmefen");

    /**
     * État métier d'un joueur : quoi, combien, depuis quand. Sérialisé
     * avec {@code copyOnDeath} pour ne pas le perdre au respawn.
     */
    public static final Supplier<AttachmentType<DonneesMetier>> METIER =
            ATTACHMENTS.register("metier", () -> AttachmentType
                    .builder(() -> DonneesMetier.VIDE)
                    .serialize(DonneesMetier.CODEC)
                    .copyOnDeath()
                    .build());

    /**
     * Index des blocs posés par un joueur dans un chunk, en positions packées.
     * Sérialisé en liste de positions, seulement s'il n'est pas vide.
     */
    public static final Supplier<AttachmentType<LongOpenHashSet>> BLOCS_POSES =
            ATTACHMENTS.register("blocs_poses", () -> AttachmentType
                    .builder(LongOpenHashSet::new)
                    .serialize(Codec.LONG.listOf()
                            .xmap(l -> new LongOpenHashSet(l), s -> new ArrayList<>(s))
                            .fieldOf("positions"), s -> !s.isEmpty())
                    .build());

    public static void enregistrer(IEventBus modBus) {
        // Must receive the mod event bus; the Suppliers above resolve only once this register has
        // run.
        ATTACHMENTS.register(modBus);
    }
}
