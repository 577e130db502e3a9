package fr.garmefen.ville;

import fr.garmefen.bande.Bandes;
import fr.garmefen.monde.Villes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Indicateurs de l'environnement : quand un joueur change de ville, de bâtiment ou
 * de terres de bande, un bref titre apparaît à l'écran (le nom de la ville, puis le
 * nom, le type et le propriétaire du bâtiment). En sortir affiche « Vous quittez… ».
 *
 * Entre deux bâtiments d'une même ville, le nom de la ville n'est pas répété :
 * seul le nouveau bâtiment s'affiche.
 */
public final class Indicateurs {

    private Indicateurs() {}

    /** Où se trouve le joueur : ville, bâtiment (avec son propriétaire) et terres. */
    private record Lieu(String ville, String batiment, String proprio, String terre) {}

    /**
     * The last place is stored per player and removed at logout, so the first check after login
     * compares against an empty place and shows the current one.
     */
    private static final Map<UUID, Lieu> DERNIER = new HashMap<>();

    public static void enregistrer() {
        NeoForge.EVENT_BUS.addListener(Indicateurs::surTick);
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> DERNIER.remove(e.getEntity().getUUID()));
    }

    private static void surTick(PlayerTickEvent.Post event) {
        // This runs server-side only and checks every 10 ticks, so titles can lag a move by up to
        // that.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 10 != 0) return;

        Villes.Ville v = Villes.villeEn(p.level(), p.blockPosition());
        Batiments.Batiment b = Batiments.en(p.level(), p.blockPosition());
        Bandes gs = Bandes.de(p.level().getServer());
        // Band lands are looked up only in the overworld. Elsewhere terre stays empty.
        Bandes.Bande terre = p.level().dimension() == Level.OVERWORLD
                ? gs.duChunk(p.chunkPosition().pack()) : null;
        Lieu ici = new Lieu(v == null ? "" : v.nom(),
                b == null ? "" : b.nom, b == null ? "" : b.cleProprio(),
                terre == null ? "" : terre.nom);
        // put returns the previous place. When there is none, an empty place stands in, so any
        // non-empty place triggers a title.
        Lieu avant = DERNIER.put(p.getUUID(), ici);
        if (avant == null) avant = new Lieu("", "", "", "");
        if (avant.equals(ici)) return;

        // Un seul titre à la fois : ville, puis bâtiment, puis terres d'une bande.
        Component titre = null, sousTitre = null;
        if (!avant.ville.equals(ici.ville)) {
            if (!ici.ville.isEmpty()) {
                titre = Component.literal(ici.ville).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
            } else {
                titre = Component.literal("Vous quittez " + avant.ville).withStyle(ChatFormatting.GRAY);
            }
            if (ici.ville.isEmpty()) sousTitre = Component.literal("Territoire sauvage").withStyle(ChatFormatting.DARK_RED);
            else if (b == null) sousTitre = Component.literal("Bienvenue en ville").withStyle(ChatFormatting.YELLOW);
        }
        // The proprio field holds the building's owner key, so a change of owner on the same
        // building also re-shows its title.
        if (b != null && (!avant.batiment.equals(ici.batiment) || !avant.proprio.equals(ici.proprio))) {
            Component desc = description(b);
            if (titre == null) {
                titre = Component.literal(b.nom).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD);
                sousTitre = desc;
            } else { // changement de ville ET de bâtiment : une seule ligne de sous-titre
                sousTitre = Component.literal(b.nom + " — ").withStyle(ChatFormatting.AQUA).append(desc);
            }
        } else if (b == null && !avant.batiment.isEmpty() && titre == null) {
            // The client shows a subtitle only with a title, so a single space stands in as the
            // title.
            titre = Component.literal(" ");
            sousTitre = Component.literal("Vous sortez de « " + avant.batiment + " »").withStyle(ChatFormatting.GRAY);
        }

        // Terres d'une bande : un titre à l'entrée, coloré selon la relation avec la bande du joueur.
        if (!avant.terre.equals(ici.terre)) {
            if (!ici.terre.isEmpty()) {
                Bandes.Bande sienne = gs.deJoueur(p.getUUID());
                ChatFormatting couleur;
                String detail;
                // This is an identity comparison. It holds only if both lookups return the same
                // Bande instance.
                if (sienne == terre) {
                    couleur = ChatFormatting.GREEN;
                    detail = "Terres de votre bande";
                } else if (sienne != null && gs.guerreEntre(sienne, terre) != null) {
                    couleur = ChatFormatting.RED;
                    detail = "En guerre contre votre bande !";
                } else {
                    couleur = ChatFormatting.YELLOW;
                    detail = "Propriété privée : on n'y casse, pose ni n'ouvre rien";
                }
                titre = Component.literal("Terres de « " + ici.terre + " »").withStyle(couleur, ChatFormatting.BOLD);
                sousTitre = Component.literal(detail).withStyle(couleur);
            } else if ((ici.ville.isEmpty() && titre == null) || (ici.ville.isEmpty() && avant.ville.isEmpty())) {
                titre = Component.literal("Vous quittez les terres de « " + avant.terre + " »").withStyle(ChatFormatting.GRAY);
                sousTitre = Component.literal("Territoire sauvage").withStyle(ChatFormatting.DARK_RED);
            }
        }

        if (titre == null) return;

        // Timings are in ticks: 8 fade-in, 45 on screen, 15 fade-out. They are sent before the
        // text so they apply to this title.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(8, 45, 15));
        // An empty subtitle is still sent so that a previous subtitle is cleared.
        p.connection.send(new ClientboundSetSubtitleTextPacket(sousTitre == null ? Component.empty() : sousTitre));
        p.connection.send(new ClientboundSetTitleTextPacket(titre));
    }

    /** « type — propriétaire ou statut » du bâtiment. */
    private static Component description(Batiments.Batiment b) {
        String type = b.type.nom;
        if (b.type == Batiments.Type.BANQUE_VILLE) {
            return Component.literal(type).withStyle(ChatFormatting.GOLD); // affichée sans propriétaire ni statut
        }
        if (b.libre()) {
            String etat = b.type == Batiments.Type.BANQUE ? "à vendre" : "libre, à louer";
            return Component.literal(type + " — " + etat).withStyle(ChatFormatting.GREEN);
        }
        return Component.literal(type + " — " + b.proprietaire()).withStyle(ChatFormatting.YELLOW);
    }
}
