package fr.garmefen.economie;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Argent d'un joueur, en centimes :
 *   - {@link #portefeuille} : la bourse ;
 *   - {@link #banque} : l'argent déposé en banque.
 */
public record Compte(long portefeuille, long banque) {

    /**
     * Default value of the attachment.
     */
    public static final Compte VIDE = new Compte(0, 0);

    // Côté serveur, la bourse est stockée par joueur dans la banque ; les anciennes
    // données de l'attachment sont migrées au premier accès via Banque.migrer().
    public static final MapCodec<Compte> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Codec.LONG.optionalFieldOf("portefeuille", 0L).forGetter(Compte::portefeuille),
            Codec.LONG.optionalFieldOf("banque", 0L).forGetter(Compte::banque)
    ).apply(inst, Compte::new));

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "garmefen");

    /**
     * Kept across death; missing fields decode as 0.
     */
    public static final Supplier<AttachmentType<Compte>> COMPTE = ATTACHMENTS.register("compte",
            () -> AttachmentType.builder(() -> VIDE).serialize(CODEC).copyOnDeath().build());

    /** Bourse du joueur, lue dans la banque du serveur (dans l'attachment sans serveur). */
    public static Compte de(Player joueur) {
        // Without a server, the attachment is read directly. With one, migrer runs first, the
        // purse comes from the Banque and the returned banque field is always 0.
        MinecraftServer serveur = joueur.level().getServer();
        if (serveur == null) {
            return joueur.getData(COMPTE);
        }
        Banque banque = Banque.de(serveur);
        banque.migrer(joueur);
        return new Compte(banque.bourse(joueur.getUUID()), 0);
    }

    /**
     * Enregistre la bourse (jamais négative). Le champ banque est ignoré :
     * les dépôts ne bougent que via la Banque.
     */
    public static void definir(Player joueur, Compte compte) {
        // Without a server nothing is stored. A negative purse is saved as 0.
        MinecraftServer serveur = joueur.level().getServer();
        if (serveur == null) {
            return; // pas de serveur : rien à enregistrer
        }
        Banque banque = Banque.de(serveur);
        banque.migrer(joueur);
        banque.definirBourse(joueur.getUUID(), Math.max(0, compte.portefeuille()));
    }

    public Compte avecPortefeuille(long centimes) {
        return new Compte(centimes, banque);
    }

    public Compte avecBanque(long centimes) {
        return new Compte(portefeuille, centimes);
    }

    /** Affichage d'une somme en dollars (le montant est stocké en centimes). */
    public static String format(long centimes) {
        // Centimes shown as dollars with French grouping and decimal comma, e.g. 123456 → 1 234,56
        // $.
        return String.format(Locale.FRANCE, "%,.2f $", centimes / 100.0);
    }

    /** Montant saisi en dollars (décimaux acceptés) converti en centimes. */
    public static long enCentimes(double dollars) {
        // Rounded to the nearest centime, e.g. 2.5 → 250.
        return Math.round(dollars * 100.0);
    }
}
