package fr.garmefen.ville;

import com.mojang.math.Transformation;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.garmefen.apparence.RegistreApparences;
import fr.garmefen.bande.Bandes;
import fr.garmefen.economie.Banque;
import fr.garmefen.economie.Compte;
import fr.garmefen.monde.Admin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Enseignes de commerce.
 *
 * POSER : le joueur tient une enseigne en main et fait clic droit contre le mur d'un bâtiment
 * qu'il gère (ou sur sa façade). 2 enseignes au plus par bâtiment ; un administrateur pose
 * librement, sans quota.
 *
 * LE TEXTE SE PEINT : clic droit sur son enseigne ouvre l'écran de peinture (réseau dédié
 * {@code ReseauEnseignes}). Peindre un nom coûte {@link #PRIX_NOM}, pris dans la bourse ;
 * revenir au nom du locataire est gratuit. L'enclume ne renomme pas les enseignes.
 *
 * L'AFFICHAGE = un display d'objet, un display de texte et une zone d'interaction, tous
 * étiquetés par l'identifiant de l'enseigne. Les enseignes sont sauvegardées avec le monde.
 *
 * LOCATAIRES : quand le bâtiment est libéré ou change de propriétaire, l'enseigne est rendue à
 * son poseur — tout de suite s'il est connecté, sinon à sa prochaine connexion.
 */
public final class Enseignes extends SavedData {

    // ------------------------------------------------------------------ réglages

    /** Étiquette commune aux entités d'une enseigne. */
    private static final String ETIQUETTE = "garmefen_enseigne";
    /** Enseignes max par bâtiment. */
    public static final int PAR_BATIMENT = 2;
    /** Prix de la peinture d'un nom. */
    public static final long PRIX_NOM = 500L;
    /** Distance maximale entre le peintre et l'enseigne. */
    private static final double DISTANCE_ECRAN = 8.0;

    // ------------------------------------------------------------------ données

    public record Enseigne(String id, String batiment, String proprio, String poseur,
                           boolean grande, String apparence, String modele,
                           double x, double y, double z, float yaw,
                           String texte, String cleFormat) {
        /**
         * Optional fields default to "", so saves that lack them still load; an empty string
         * always means "none" (no look, no model, no painted text, default format).
         */
        public static final Codec<Enseigne> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("id").forGetter(Enseigne::id),
                Codec.STRING.fieldOf("batiment").forGetter(Enseigne::batiment),
                Codec.STRING.fieldOf("proprio").forGetter(Enseigne::proprio),
                Codec.STRING.fieldOf("poseur").forGetter(Enseigne::poseur),
                Codec.BOOL.fieldOf("grande").forGetter(Enseigne::grande),
                // Apparence (vide = modèle de base du format).
                Codec.STRING.optionalFieldOf("apparence", "").forGetter(Enseigne::apparence),
                Codec.STRING.optionalFieldOf("modele", "").forGetter(Enseigne::modele),
                Codec.DOUBLE.fieldOf("x").forGetter(Enseigne::x),
                Codec.DOUBLE.fieldOf("y").forGetter(Enseigne::y),
                Codec.DOUBLE.fieldOf("z").forGetter(Enseigne::z),
                Codec.FLOAT.fieldOf("yaw").forGetter(Enseigne::yaw),
                Codec.STRING.optionalFieldOf("texte", "").forGetter(Enseigne::texte),
                Codec.STRING.optionalFieldOf("format", "").forGetter(Enseigne::cleFormat))
                .apply(i, Enseigne::new));

        /** Format de pose, d'après la clé enregistrée et l'indicateur `grande`. */
        public FormatEnseigne format() { return FormatEnseigne.parCle(cleFormat, grande); }

        /** Centre de l'enseigne, contre le mur. */
        Vec3 centre() { return new Vec3(x, y, z); }

        /** Objet correspondant : le texte peint devient le nom personnalisé, l'apparence et son
         *  modèle sont recopiés ; `texteObjet` relit ce nom à la pose suivante. */
        ItemStack objet() {
            // The item comes from the format, so an unknown key falls back through
            // FormatEnseigne.parCle with the `grande` flag.
            ItemStack st = new ItemStack(format().objet());
            if (!texte.isEmpty()) st.set(DataComponents.CUSTOM_NAME, Component.literal(texte));
            // The model is written only when a look is present, matching the rule applied at
            // placement.
            if (!apparence.isEmpty()) {
                st.set(RegistreApparences.APPARENCE.get(), apparence);
                // Le modèle n'est recopié qu'avec une apparence.
                if (!modele.isEmpty()) st.set(DataComponents.ITEM_MODEL,
                        Identifier.parse(modele));
            }
            return st;
        }
    }

    /** File de rendu : enseignes à rendre à un poseur absent, à sa prochaine connexion. */
    private record ARendre(String joueur, boolean grande, String apparence, String modele,
                           String texte, String format) {
        static final Codec<ARendre> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("joueur").forGetter(ARendre::joueur),
                Codec.BOOL.fieldOf("grande").forGetter(ARendre::grande),
                Codec.STRING.optionalFieldOf("apparence", "").forGetter(ARendre::apparence),
                Codec.STRING.optionalFieldOf("modele", "").forGetter(ARendre::modele),
                Codec.STRING.optionalFieldOf("texte", "").forGetter(ARendre::texte),
                Codec.STRING.optionalFieldOf("format", "").forGetter(ARendre::format))
                .apply(i, ARendre::new));
    }

    /**
     * The getters hand out copies and the constructor fills fresh lists, because both lists are
     * final and kept private.
     */
    public static final Codec<Enseignes> CODEC = RecordCodecBuilder.create(i -> i.group(
            Enseigne.CODEC.listOf().optionalFieldOf("enseignes", List.of())
                    .forGetter(e -> List.copyOf(e.enseignes)),
            ARendre.CODEC.listOf().optionalFieldOf("a_rendre", List.of())
                    .forGetter(e -> List.copyOf(e.aRendre)))
            .apply(i, (l, r) -> {
                // Loading builds a new instance rather than reusing one, so stored signs and
                // pending returns are only those read from the save.
                Enseignes e = new Enseignes();
                e.enseignes.addAll(l);
                e.aRendre.addAll(r);
                return e;
            }));

    public static final SavedDataType<Enseignes> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("garmefen", "enseignes"),
            Enseignes::new, CODEC);

    private final List<Enseigne> enseignes = new ArrayList<>();
    private final List<ARendre> aRendre = new ArrayList<>();

    /**
     * Always the overworld's storage, so the whole server shares one set of signs whatever the
     * player's dimension.
     */
    public static Enseignes de(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    // ------------------------------------------------------------------ abonnements

    public static void enregistrer(IEventBus modBus) {
        ReseauEnseignes.enregistrer(modBus);
        var bus = NeoForge.EVENT_BUS;
        // Priorities are above normal so the cancellation happens before lower-priority listeners
        // act on the same click.
        bus.addListener(EventPriority.HIGH, Enseignes::surClicBloc);
        bus.addListener(EventPriority.HIGHEST, Enseignes::surClicEntite);
        bus.addListener(Enseignes::surTick);
        bus.addListener(Enseignes::surConnexion);
        bus.addListener(Enseignes::surEnclume);
    }

    /** Ouvre l'écran de peinture à un joueur (réseau dédié). Format + style de l'apparence ;
     *  `b` = bâtiment d'accueil (nom du locataire). */
    private static void ouvrirEcran(ServerPlayer p, Enseigne e, @javax.annotation.Nullable Batiments.Batiment b) {
        StyleEnseigne style = StyleEnseigne.de(e.apparence());
        String t = e.texte();
        // The stored text holds at most one '|', separating line 1 from line 2; text with no bar
        // is a single line.
        int barre = t.indexOf('|');
        String l1 = barre < 0 ? t : t.substring(0, barre);
        String l2 = barre < 0 ? "" : t.substring(barre + 1);
        // Either name may be null on the building, hence the null check when the packet is built.
        String locataire = b == null ? "" : (b.solo() ? b.nomJoueur : b.bande);
        PacketDistributor.sendToPlayer(p, new ReseauEnseignes.OuvrirEnseigne(
                e.id(), e.batiment(), e.format() != FormatEnseigne.PETITE, l1, l2,
                StyleEnseigne.longueurMax(e.format()),
                gratuit(p) ? 0L : PRIX_NOM,
                style.police, style.couleur, locataire == null ? "" : locataire));
    }

    /** Le texte nous revient : valider (paiement + affichage mis à jour). */
    static void peindre(ServerPlayer p, ReseauEnseignes.PeindreEnseigne demande) {
        ServerLevel level = p.level();
        Enseignes data = de(level.getServer());
        Enseigne e = null;
        for (Enseigne x : data.enseignes) if (x.id().equals(demande.id())) { e = x; break; }
        // A sign removed or taken back while the screen was open is silently ignored.
        if (e == null) return; // retirée entre-temps : l'écran ne fait rien
        // Droit d'écrire : le poseur, le gérant du bâtiment (+ officiers), ou exempté.
        Batiments.Batiment b = Batiments.de(level.getServer()).parNom(e.batiment());
        // The same three grounds as for taking a sign back: placer, building manager (solo tenant
        // or ranked gang member), or exempt.
        boolean autorise = p.getStringUUID().equals(e.poseur()) || gratuit(p)
                || (b != null && gere(p, b));
        if (!autorise) {
            p.sendSystemMessage(rouge("Cette enseigne n'est pas à vous."));
            return;
        }
        // Measured from the sign's centre against the wall, in blocks.
        if (p.position().distanceTo(e.centre()) > DISTANCE_ECRAN) {
            p.sendSystemMessage(rouge("Vous êtes trop loin de l'enseigne."));
            return;
        }
        String texte;
        if (demande.locataire()) {
            texte = "";
        } else {
            // Any '|' typed by the player becomes a space, so the separator added below stays the
            // only one.
            String l1 = nettoyer(demande.ligne1()).replace('|', ' ').strip();
            String l2 = nettoyer(demande.ligne2()).replace('|', ' ').strip();
            if (l1.isEmpty()) { l1 = l2; l2 = ""; } // une 2e ligne sans 1re, c'est une 1re
            if (l1.isEmpty()) {
                p.sendSystemMessage(rouge("Écrivez au moins une ligne."));
                return;
            }
            int max = StyleEnseigne.longueurMax(e.format());
            // Counted in code points across both lines together. For example, with a maximum of
            // 20, 12 + 9 = 21 is refused.
            if (l1.codePointCount(0, l1.length()) + l2.codePointCount(0, l2.length()) > max) {
                p.sendSystemMessage(rouge("Texte trop long : " + max + " caractères au plus sur cette enseigne."));
                return;
            }
            texte = l2.isEmpty() ? l1 : l1 + "|" + l2;
        }
        // Returning before payment means re-sending the same text never costs anything.
        if (texte.equals(e.texte())) return; // pas de changement, pas de paiement
        // Un nom peint se paie sur la bourse du peintre (sauf exempté) ; revenir au locataire est gratuit.
        if (!texte.isEmpty() && !gratuit(p)
                && !Batiments.payerSolo(Banque.de(level.getServer()), p, PRIX_NOM)) {
            p.sendSystemMessage(rouge("Il faut " + Compte.format(PRIX_NOM)
                    + " dans votre bourse pour peindre l'enseigne."));
            return;
        }
        // Records are immutable: the replacement keeps the same id, so its entity tags and its
        // place in the list stay the same.
        Enseigne n = new Enseigne(e.id(), e.batiment(), e.proprio(), e.poseur(), e.grande(),
                e.apparence(), e.modele(), e.x(), e.y(), e.z(), e.yaw(), texte, e.cleFormat());
        // Old entities must be removed before new ones are spawned, otherwise two sets with the
        // same id tag would overlap.
        effacer(level, e);
        // `e` is the very instance taken from the list, so indexOf finds it and the order (and
        // per-building count) is unchanged.
        data.enseignes.set(data.enseignes.indexOf(e), n);
        data.setDirty();
        afficher(level, n, b);
        p.sendSystemMessage(Component.literal(texte.isEmpty()
                ? "L'enseigne affiche de nouveau le nom du locataire."
                : "Enseigne peinte" + (gratuit(p) ? "." : " pour "
                + Compte.format(PRIX_NOM)
                + ", pris dans votre bourse."))
                .withStyle(ChatFormatting.GREEN));
    }

    // ------------------------------------------------------------------ je porte quoi ?

    /** Dernier rappel envoyé à chaque joueur : les enseignes ne se renomment pas à l'enclume.
     *  Le rappel est répété au plus toutes les 10 secondes. */
    private static final Map<UUID, Long> RAPPEL_ENCLUME = new HashMap<>();

    /**
     * Only a rename with an empty right slot is blocked; any anvil use with a second item is left
     * alone.
     */
    private static void surEnclume(AnvilUpdateEvent event) {
        // Renommer une enseigne à l'enclume (sans second objet) est refusé : le texte se peint.
        if (!estEnseigne(event.getLeft()) || !event.getRight().isEmpty()) return;
        event.setCanceled(true);
        if (event.getPlayer() instanceof ServerPlayer p) {
            long maintenant = System.currentTimeMillis();
            Long avant = RAPPEL_ENCLUME.get(p.getUUID());
            // First refusal, or more than 10000 ms since the last reminder; the entry is kept per
            // player UUID.
            if (avant == null || maintenant - avant > 10000L) {
                RAPPEL_ENCLUME.put(p.getUUID(), maintenant);
                p.sendSystemMessage(rouge("Les enseignes ne se renomment pas à l'enclume : "
                        + "le texte se peint en posant l'enseigne (" + Compte
                        .format(PRIX_NOM) + ")."));
            }
        }
    }

    static boolean estEnseigne(ItemStack st) {
        return FormatEnseigne.de(st) != null;
    }

    /** Pose et peinture gratuites : créatif ou administrateur exempté. */
    private static boolean gratuit(ServerPlayer p) {
        return p.isCreative() || Admin.exempte(p);
    }

    /** Enseigne rattachée à aucun bâtiment (posée par un administrateur). */
    private static boolean libre(Enseigne e) {
        return e.batiment().isEmpty();
    }

    /** Locataire solo du bâtiment, ou gradé de la bande locataire. */
    private static boolean gere(ServerPlayer p, Batiments.Batiment b) {
        // A free building or a BANQUE_VILLE building is never managed by anyone, so only the
        // placer or an exempt player can touch its signs.
        if (b == null || b.libre() || b.type == Batiments.Type.BANQUE_VILLE) return false;
        if (b.solo()) return b.joueur.equals(p.getStringUUID());
        Bandes.Bande g = Bandes.de(p.level().getServer()).deJoueur(p.getUUID());
        // Gang names are compared ignoring case, and only a player for whom `grade` is true counts
        // as manager.
        return g != null && g.nom.equalsIgnoreCase(b.bande) && g.grade(p.getUUID());
    }

    private static Batiments.Batiment batimentProche(Level level, BlockPos pos) {
        Batiments.Batiment b = Batiments.en(level, pos);
        if (b != null) return b;
        // À défaut, un bâtiment dont la boîte élargie d'un bloc contient la place (façade).
        for (Batiments.Batiment x : Batiments.tous()) {
            // The first building whose box, grown by one block on every side, contains the centre
            // of the spot wins, so a spot just outside a wall still belongs to it.
            if (x.boite().inflate(1).contains(Vec3.atCenterOf(pos))) return x;
        }
        return null;
    }

    // ------------------------------------------------------------------ le texte

    /** Ce qui se lit sur l'enseigne : le texte peint, ou à défaut le nom du locataire. */
    private static String texte(Enseigne e, Batiments.Batiment b) {
        if (!e.texte().isEmpty()) return e.texte();
        String nom = b == null ? "" : (b.solo() ? b.nomJoueur : b.bande);
        return nom == null ? "" : nom;
    }

    private static String nettoyer(String t) {
        // CR, LF, tab and the § formatting sign become spaces, then runs of spaces collapse. For
        // example, "Saloon\n\t Doré" becomes "Saloon Doré".
        return t == null ? "" : t.replaceAll("[\\r\\n\\t§]", " ").replaceAll(" {2,}", " ").strip();
    }

    /** Texte d'une enseigne en main : son nom personnalisé, tronqué à la longueur du format.
     *  Vide = l'enseigne affichera le nom du locataire. */
    private static String texteObjet(ItemStack st, FormatEnseigne format) {
        Component c = st.get(DataComponents.CUSTOM_NAME);
        if (c == null) return "";
        String t = nettoyer(c.getString());
        int max = StyleEnseigne.longueurMax(format);
        // The cut is made by code points so a surrogate pair is never split, then trailing spaces
        // are stripped. For example, with a maximum of 9, "Chez Tom Fils" becomes "Chez Tom".
        if (t.codePointCount(0, t.length()) > max) t = t.substring(0, t.offsetByCodePoints(0, max)).strip();
        return t;
    }

    // ------------------------------------------------------------------ poser

    private static void surClicBloc(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Signs live only in the overworld, matching where the data is stored and where the tick
        // handler looks.
        if (p.level().dimension() != Level.OVERWORLD) return;
        ItemStack enMain = p.getItemInHand(event.getHand());
        if (!estEnseigne(enMain)) return;
        // Cancelled for either hand as soon as a sign is held, so the item is never used on the
        // block; only the main hand goes on to place it.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        ServerLevel level = p.level();
        Direction face = event.getFace();
        // Mur vertical uniquement : le dos de l'enseigne doit avoir où s'adosser.
        if (face == null || face.getAxis() == Direction.Axis.Y) {
            p.sendSystemMessage(rouge("Une enseigne se pose contre un mur, comme un tableau."));
            return;
        }
        BlockPos cible = event.getPos().relative(face); // la place DEVANT le mur
        Batiments.Batiment proche = batimentProche(level, cible);
        boolean admin = Admin.exempte(p);
        // Un admin pose partout ; l'enseigne n'est rattachée au bâtiment que s'il le gère.
        Batiments.Batiment b = (proche != null && gere(p, proche)) ? proche : (admin ? null : proche);
        if (!admin) {
            if (b == null) {
                p.sendSystemMessage(rouge("Une enseigne se pose sur un bâtiment que vous louez (ou sur sa façade)."));
                return;
            }
            if (!gere(p, b)) {
                p.sendSystemMessage(rouge(!b.solo() && !b.libre()
                        ? "Seuls le chef et les officiers posent les enseignes des bâtiments de la bande."
                        : "Ce bâtiment n'est pas à vous."));
                return;
            }
        }
        // The spot in front of the wall must be replaceable (air, grass…), since the sign hangs in
        // it.
        if (!level.getBlockState(cible).canBeReplaced()) {
            p.sendSystemMessage(rouge("Il faut de la place devant le mur."));
            return;
        }
        Enseignes data = de(level.getServer());
        if (b != null && !admin) {   // l'admin n'est pas borné par le quota
            // Names are compared ignoring case. Admin-placed signs attached to the building still
            // count against later placements by tenants.
            long deja = data.enseignes.stream().filter(e -> e.batiment().equalsIgnoreCase(b.nom)).count();
            if (deja >= PAR_BATIMENT) {
                p.sendSystemMessage(rouge("Ce bâtiment a déjà " + PAR_BATIMENT + " enseignes (le maximum)."));
                return;
            }
        }

        FormatEnseigne format = FormatEnseigne.de(enMain);
        boolean grande = format != FormatEnseigne.PETITE;
        float yaw = face.toYRot();
        // Offset 0.54 from the clicked block's centre puts the sign 0.04 beyond the wall face. For
        // example, with the block at x=10 and face EAST, x = 10.5 + 0.54 = 11.04.
        Vec3 centre = Vec3.atCenterOf(event.getPos()).add(face.getStepX() * 0.54, 0,
                face.getStepZ() * 0.54);
        // Apparence et modèle repris de l'objet posé (le modèle seulement avec une apparence).
        String apparence = enMain.getOrDefault(RegistreApparences.APPARENCE.get(), "");
        Identifier modele = enMain.get(DataComponents.ITEM_MODEL);
        // A random UUID gives each sign its own entity tag. The owner key is saved so a later
        // change of owner can be detected by the tick.
        Enseigne e = new Enseigne(UUID.randomUUID().toString(), b == null ? ""
                : b.nom, b == null ? "" : b.cleProprio(), p.getStringUUID(), grande,
                apparence, (apparence.isEmpty() || modele == null) ? ""
                : modele.toString(), centre.x, centre.y, centre.z, yaw, texteObjet(enMain, format),
                format.cle);
        // Entities are spawned before the record is stored; an encoding failure in afficher throws
        // before anything is saved or consumed.
        afficher(level, e, b);
        data.enseignes.add(e);
        data.setDirty();
        // Creative players keep the item.
        if (!p.isCreative()) enMain.shrink(1);
        p.sendSystemMessage(Component.literal((b == null
                ? "Enseigne posée (admin, rattachée à aucun bâtiment)."
                : "Enseigne posée sur « " + b.nom + " ».")
                + " Clic droit dessus pour changer son texte, accroupi + clic droit (main vide)"
                + " pour la reprendre.")
                .withStyle(ChatFormatting.GREEN));
        ouvrirEcran(p, e, b);
    }

    // ------------------------------------------------------------------ affichage

    private static void afficher(ServerLevel level, Enseigne e, Batiments.Batiment b) {
        RegistryOps<Tag> ops = level.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        // Rotation about Y by −yaw so the display faces out along the wall's normal.
        Quaternionf rotation = new Quaternionf().rotateY((float) Math.toRadians(-e.yaw()));
        // « En avant » = direction du `yaw`, la normale du mur.
        Vec3 avant = Vec3.directionFromRotation(0, e.yaw());

        // L'objet, mis à l'échelle du format.
        CompoundTag objet = new CompoundTag();
        objet.put("item", ItemStack.CODEC.encodeStart(ops, e.objet()).getOrThrow());
        objet.putString("item_display", "fixed");
        objet.put("transformation", Transformation.EXTENDED_CODEC.encodeStart(ops,
                new Transformation(new Vector3f(), rotation,
                        new Vector3f(e.format().echelleObjet(), e.format().echelleObjet(), e.format().echelleObjet()),
                        new Quaternionf())).getOrThrow());
        Display.ItemDisplay d = new Display.ItemDisplay(EntityTypes.ITEM_DISPLAY, level);
        d.load(TagValueInput.create(ProblemReporter.DISCARDING,
                level.registryAccess(), objet));
        d.setPos(e.x(), e.y(), e.z());
        etiqueter(d, e);
        level.addFreshEntity(d);

        // Le texte, mis en page par le style (échelle et décalage vertical).
        StyleEnseigne style = StyleEnseigne.de(e.apparence());
        StyleEnseigne.Mise mise = style.mise(texte(e, b), e.format());
        String mots = mise.texte();
        float echelle = mise.echelle();
        CompoundTag texte = new CompoundTag();
        texte.put("text", ComponentSerialization.CODEC.encodeStart(ops, style.texte(mots)).getOrThrow());
        texte.putInt("background", 0x00000000); // fond transparent
        // A very wide line width keeps the display from wrapping the text on its own.
        texte.putInt("line_width", 100_000);
        texte.putBoolean("shadow", false);
        // Only X and Y are scaled; text has no depth.
        texte.put("transformation", Transformation.EXTENDED_CODEC.encodeStart(ops,
                new Transformation(new Vector3f(), rotation,
                        new Vector3f(echelle, echelle, 1.0f), new Quaternionf())).getOrThrow());
        Display.TextDisplay t = new Display.TextDisplay(EntityTypes.TEXT_DISPLAY, level);
        t.load(TagValueInput.create(ProblemReporter.DISCARDING,
                level.registryAccess(), texte));
        // Juste devant le modèle, pour que le texte affleure sa face.
        double derriere = 0.04;
        // Pushed 0.04 forward along the normal and lowered by the style's offset so the text sits
        // on the model's face.
        t.setPos(e.x() + avant.x * derriere,
                e.y() - mise.decalage(),
                e.z() + avant.z * derriere);
        etiqueter(t, e);
        level.addFreshEntity(t);

        // La zone de clic (la hitbox de l'objet est minuscule au fond du mur).
        CompoundTag zone = new CompoundTag();
        FormatEnseigne fmt = e.format();
        // The interaction box is square in the horizontal plane, so for other formats 0.9 × the
        // smaller side is used. For example, width 3 by height 2 gives 1.8.
        zone.putFloat("width", fmt == FormatEnseigne.PETITE ? 0.9f
                : fmt == FormatEnseigne.GRANDE ? 1.6f : Math.min(fmt.largeur, fmt.hauteur) * 0.9f);
        zone.putFloat("height", fmt.hauteur);
        zone.putBoolean("response", true);
        Interaction i = new Interaction(EntityTypes.INTERACTION, level);
        i.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), zone));
        // An interaction's position is the bottom of its box, so it is lowered by half its height
        // to centre it on the sign.
        i.setPos(e.x(), e.y() - fmt.hauteur / 2.0, e.z());
        etiqueter(i, e);
        level.addFreshEntity(i);
    }

    private static void etiqueter(Entity x, Enseigne e) {
        x.addTag(ETIQUETTE);
        // The shared tag lets clicks be recognised as sign entities; the per-id tag lets effacer
        // remove exactly one sign's three entities.
        x.addTag(ETIQUETTE + ":" + e.id());
    }

    private static void effacer(ServerLevel level, Enseigne e) {
        // Charge le tronçon ; ses entités doivent déjà l'être (voir surTick).
        level.getChunkAt(BlockPos.containing(e.centre()));
        AABB zone = new AABB(e.centre(), e.centre()).inflate(2.0);
        level.getEntitiesOfClass(Entity.class, zone,
                        x -> x.entityTags().contains(ETIQUETTE + ":" + e.id()))
                .forEach(Entity::discard);
    }

    // ------------------------------------------------------------------ reprendre

    private static void surClicEntite(PlayerInteractEvent.EntityInteract event) {
        if (!event.getTarget().entityTags().contains(ETIQUETTE)) return;
        // Annulé d'emblée : le clic ne doit pas traverser jusqu'au bloc derrière la zone.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        ServerLevel level = p.level();
        Enseignes data = de(level.getServer());
        Enseigne e = null;
        for (Enseigne x : data.enseignes)
            if (event.getTarget().entityTags().contains(ETIQUETTE + ":" + x.id())) { e = x; break; }
        // Only the clicked entity is discarded; other tagged pieces of the same sign stay until
        // they are clicked too.
        if (e == null) { // orpheline : on nettoie
            event.getTarget().discard();
            return;
        }
        Batiments.Batiment b = libre(e) ? null : Batiments.de(level.getServer()).parNom(e.batiment());
        boolean autorise = p.getStringUUID().equals(e.poseur())
                || gratuit(p) || (b != null && gere(p, b));
        // Sneaking with an empty hand takes the sign back. Sneaking with something in hand, or
        // clicking without the right, only shows the sign's name.
        if (p.isShiftKeyDown() && p.getMainHandItem().isEmpty()) {
            // Reprendre : accroupi, main vide.
            if (!autorise) {
                p.sendSystemMessage(rouge("Cette enseigne n'est pas à vous."));
                return;
            }
            effacer(level, e);
            data.enseignes.remove(e);
            data.setDirty();
            ItemStack st = e.objet();
            // With a full inventory the item is dropped at the player's feet rather than lost.
            if (!p.getInventory().add(st)) p.drop(st, false);
            p.sendSystemMessage(Component.literal("Enseigne reprise.").withStyle(ChatFormatting.GREEN));
            return;
        }
        if (autorise && !p.isShiftKeyDown()) {
            ouvrirEcran(p, e, b);
            return;
        }
        p.sendSystemMessage(Component.literal(libre(e) ? "Enseigne."
                : "Enseigne de « " + e.batiment() + " ».").withStyle(ChatFormatting.GOLD));
    }

    // ------------------------------------------------------------------ vie

    private static void surTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Every 200 ticks at offset 150, i.e. every 10 s at 20 ticks per second.
        if (server.getTickCount() % 200 != 150) return; // toutes les 10 s
        Enseignes data = de(server);
        if (data.enseignes.isEmpty()) return;
        ServerLevel level = server.overworld();
        Batiments bs = Batiments.de(server);
        // Iterates over a copy because signs are removed from the list inside the loop.
        for (Enseigne e : new ArrayList<>(data.enseignes)) {
            if (libre(e)) continue;
            Batiments.Batiment b = bs.parNom(e.batiment());
            // The lease counts as over if the building is gone, freed, or its owner key differs
            // (ignoring case) from the one saved at placement.
            if (b == null || b.libre() || !b.cleProprio().equalsIgnoreCase(e.proprio())) {
                // Charger le tronçon ne charge pas ses entités : on attend qu'elles le soient.
                if (!level.areEntitiesLoaded(ChunkPos.pack(BlockPos.containing(e.centre())))) continue;
                // Location terminée : on décroche l'enseigne, elle RENTRE à son poseur.
                effacer(level, e);
                data.enseignes.remove(e);
                rendre(server, data, e);
                data.setDirty();
            }
        }
    }

    /** L'enseigne rentre au poseur : tout de suite s'il est connecté, sinon à sa prochaine connexion. */
    private static void rendre(MinecraftServer server, Enseignes data, Enseigne e) {
        ServerPlayer p;
        // A placer string that is not a UUID makes the sign vanish without being returned.
        try { p = server.getPlayerList().getPlayer(UUID.fromString(e.poseur())); }
        catch (IllegalArgumentException ignore) { return; /* poseur illisible : l'enseigne est perdue */ }
        if (p != null) {
            ItemStack st = e.objet();
            if (!p.getInventory().add(st)) p.drop(st, false);
            p.sendSystemMessage(Component.literal("La location de « " + e.batiment()
                    + " » a pris fin : votre enseigne vous est rendue.").withStyle(ChatFormatting.YELLOW));
        } else {
            // Mise de côté avec son apparence, son texte et son format.
            data.aRendre.add(new ARendre(e.poseur(), e.grande(), e.apparence(), e.modele(),
                    e.texte(), e.cleFormat()));
        }
    }

    private static void surConnexion(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Enseignes data = de(p.level().getServer());
        int n = 0;
        Iterator<ARendre> it = data.aRendre.iterator();
        while (it.hasNext()) {
            ARendre r = it.next();
            if (!r.joueur().equals(p.getStringUUID())) continue;
            // Enseigne fictive, le temps de reconstruire l'objet.
            ItemStack st = new Enseigne("", "", "", "", r.grande(), r.apparence(),
                    r.modele(), 0, 0, 0, 0, r.texte(), r.format()).objet();
            if (!p.getInventory().add(st)) p.drop(st, false);
            // Removing through the iterator keeps the loop valid while entries for this player are
            // taken out.
            it.remove();
            n++;
        }
        if (n > 0) {
            data.setDirty();
            p.sendSystemMessage(Component.literal(n + " enseigne(s) rendue(s) : la location de leur"
                    + " bâtiment a pris fin pendant votre absence.").withStyle(ChatFormatting.YELLOW));
        }
    }

    private static Component rouge(String m) {
        return Component.literal(m).withStyle(ChatFormatting.RED);
    }
}
