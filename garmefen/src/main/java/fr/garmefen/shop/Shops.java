/*
 * Runs rentable chest shops on the Overworld and stores their state as world saved data. A chest
 * becomes a shop through an admin selection or inside a store building. A shop is rented for a
 * week or owned by a gang, configured by a left click with an item in hand and a price typed in
 * chat, and traded with by a right click, a quantity typed in chat, then a clickable /shop
 * accepter. Saved state (shops keyed by packed position, relet delays, pending sale notices) lives
 * in the single Shops instance. Per-player state (selections, chat inputs, opened chests, click
 * debounce) and the display cache live in static maps, and the logout listener clears the
 * per-player ones. The listeners registered by enregistrer drive everything: a server tick redraws
 * floating displays every 40 ticks and, every 200 ticks, closes expired rentals, wipes unemptied
 * chests and frees shops.
 */
package fr.garmefen.shop;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.math.Transformation;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.garmefen.bande.Bandes;
import fr.garmefen.economie.Banque;
import fr.garmefen.economie.Compte;
import fr.garmefen.monde.Villes;
import fr.garmefen.ville.Batiments;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Les shops : des coffres qui vendent ou achetent un objet a prix fixe.
 * Un shop se loue pour une semaine (50 $), sans prolongation ; il peut aussi
 * faire partie d'un magasin, tenu par un joueur ou par une bande.
 */
public final class Shops extends SavedData {

    /** Loyer : 5 000 cents, soit 50 $. */
    public static final long LOYER = 5_000;
    /**
     * One week in milliseconds: 7 × 24 × 3,600,000 = 604,800,000, added to the current time in
     * louer to give the rental end fin.
     */
    public static final long SEMAINE = 7L * 24 * 3_600_000;
    /** Un joueur ne peut pas relouer un shop juste apres l'avoir quitte. */
    public static final long DELAI_RELOCATION = 24L * 3_600_000;
    /** Apres fin de location, 48 h pour vider le coffre avant destruction du contenu. */
    public static final long DELAI_VIDAGE = 48L * 3_600_000;
    /** Un joueur ne peut pas louer plus de 4 shops a lui seul. */
    public static final int LOCATIONS_MAX = 4;
    /** Delai laisse pour taper un prix ou une quantite dans le chat. */
    private static final long DELAI_SAISIE = 60_000;
    /**
     * Maximum distance in blocks from the player to the chest centre, checked by louer and
     * accepter when the command runs, because a clickable chat command can be run from anywhere
     * once it is shown.
     */
    private static final double DISTANCE_ACHAT = 6.0;

    /** Etiquette sur les objets (display entities) poses au-dessus des shops. */
    private static final String ETIQUETTE = "garmefen_shop";
    /** Portee d'affichage (view_range) des textes poses au-dessus des shops. */
    private static final float PORTEE_PRIX = 0.5f;
    /**
     * View range written into the item display's NBT by poserObjet; PORTEE_PRIX plays the same
     * role for the text displays.
     */
    private static final float PORTEE_OBJET = 0.5f;

    /** Un shop : un coffre, loue ou a louer, ou propriete d'une bande. */
    public static final class Shop {
        /**
         * Position of the chest; its packed long form is the key of the shops map, which is why it
         * is final and stored immutable when the shop is created.
         */
        public final BlockPos pos;
        /**
         * Name of the town containing the chest when the shop was created, or empty outside any
         * town; with an empty town louer takes the whole rent from the purse.
         */
        public final String ville;

        /** UUID du joueur locataire, "" pour un shop libre (ou appartenant a une bande). */
        public String locataire = "";
        /**
         * Display name of the tenant, copied when the shop is rented or created, used in
         * descriptions and kept in the FERME state so the closed-shop message can still show it.
         */
        public String nomLocataire = "";
        /** Fin de la location en cours (inutilisee si le shop appartient a une bande). */
        public long fin;
        /**
         * LIBRE until rented, ACTIF during the rental, FERME after fin while the tenant empties
         * the chest; store shops are created ACTIF and the tick never changes their state.
         */
        public Etat etat = Etat.LIBRE;

        /** Si non vide, le shop appartient a cette bande : elle le gere, sans loyer ni fin. */
        public String bande = "";

        /** Si non vide, le shop est un coffre d'un magasin (batiment du cadastre). */
        public String batiment = "";

        /** Le commerce du shop : aucun, vente ou achat. */
        public Mode mode = Mode.AUCUN;
        /** Identifiant de l'objet commerce ("minecraft:sand"). Vide tant qu'aucun n'a ete choisi. */
        public String objet = "";
        /** Prix unitaire en cents. */
        public long prix;

        /**
         * Every field other than the position and town starts as a free shop with no tenant, no
         * offer and a zero price.
         */
        Shop(BlockPos pos, String ville) { this.pos = pos; this.ville = ville; }

        boolean deBande() { return !bande.isEmpty(); }
        boolean deMagasin() { return !batiment.isEmpty(); }
        /**
         * A gang shop never counts as rented by a player, whatever locataire holds, so gang shops
         * only go through the gang branches of gere and ouvre.
         */
        boolean loueePar(ServerPlayer j) { return !deBande() && locataire.equals(j.getStringUUID()); }

        /** Le shop commerce-t-il quelque chose ? */
        boolean enService() { return etat == Etat.ACTIF && mode != Mode.AUCUN && !objet.isEmpty() && prix > 0; }

        /**
         * Clears tenant and offer but leaves bande, batiment, etat and fin alone; callers set the
         * state themselves (the tick sets LIBRE, louer sets ACTIF right after calling this).
         */
        void vider() {
            locataire = ""; nomLocataire = "";
            mode = Mode.AUCUN; objet = ""; prix = 0;
        }
    }

    /**
     * Stored in ShopDto by name and read back with valueOf, so renaming a constant makes saved
     * shops with the old name fail to load.
     */
    public enum Etat { LIBRE, ACTIF, FERME }

    /**
     * Also stored by name in ShopDto, so the same renaming rule as Etat applies.
     */
    public enum Mode { AUCUN, VENTE, ACHAT }

    /**
     * Flat, serializable copy of a Shop: enums become their names and the tenant's display name is
     * saved under the key "nom".
     */
    private record ShopDto(
            BlockPos pos, String ville, String locataire, String nom, long fin, String etat,
            String bande, String mode, String objet, long prix, String batiment
    ) {
        /**
         * Only pos and ville are required; every other field is optional with a default that
         * matches a fresh free shop, so an entry missing for example batiment loads as an ordinary
         * shop.
         */
        static final Codec<ShopDto> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.fieldOf("pos").forGetter(ShopDto::pos),
                Codec.STRING.fieldOf("ville").forGetter(ShopDto::ville),
                Codec.STRING.optionalFieldOf("locataire", "").forGetter(ShopDto::locataire),
                Codec.STRING.optionalFieldOf("nom", "").forGetter(ShopDto::nom),
                Codec.LONG.optionalFieldOf("fin", 0L).forGetter(ShopDto::fin),
                Codec.STRING.optionalFieldOf("etat", "LIBRE").forGetter(ShopDto::etat),
                Codec.STRING.optionalFieldOf("bande", "").forGetter(ShopDto::bande),
                Codec.STRING.optionalFieldOf("mode", "AUCUN").forGetter(ShopDto::mode),
                Codec.STRING.optionalFieldOf("objet", "").forGetter(ShopDto::objet),
                Codec.LONG.optionalFieldOf("prix", 0L).forGetter(ShopDto::prix),
                Codec.STRING.optionalFieldOf("batiment", "").forGetter(ShopDto::batiment)
        ).apply(i, ShopDto::new));

        /**
         * Copies every persistent field of the shop; nothing transient lives in Shop.
         */
        static ShopDto de(Shop s) {
            return new ShopDto(s.pos, s.ville, s.locataire, s.nomLocataire, s.fin, s.etat.name(),
                    s.bande, s.mode.name(), s.objet, s.prix, s.batiment);
        }

        /**
         * Rebuilds a Shop from the saved fields; valueOf throws on an unknown state or mode name,
         * so one bad entry stops decoding of the whole data.
         */
        Shop vers() {
            Shop s = new Shop(pos, ville);
            s.locataire = locataire; s.nomLocataire = nom; s.fin = fin;
            s.etat = Etat.valueOf(etat);
            s.bande = bande;
            s.mode = Mode.valueOf(mode); s.objet = objet; s.prix = prix;
            s.batiment = batiment;
            return s;
        }
    }

    /** Les ventes faites pendant l'absence d'un joueur, annoncees a sa connexion. */
    private record AttenteDto(String joueur, String ville, long montant) {
        /**
         * All three fields are required; ville is written as whatever the caller gave, and
         * avertirProprietaire always passes an empty string.
         */
        static final Codec<AttenteDto> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("joueur").forGetter(AttenteDto::joueur),
                Codec.STRING.fieldOf("ville").forGetter(AttenteDto::ville),
                Codec.LONG.fieldOf("montant").forGetter(AttenteDto::montant)
        ).apply(i, AttenteDto::new));
    }

    /**
     * Shops are saved as a list rather than a map, and the map key is recomputed from each entry's
     * position on load; the delays map and the notice list are handed to the encoder as copies.
     */
    public static final Codec<Shops> CODEC = RecordCodecBuilder.create(i -> i.group(
            ShopDto.CODEC.listOf().optionalFieldOf("shops", List.of())
                    .forGetter(s -> s.shops.values().stream().map(ShopDto::de).toList()),
            Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("delais", Map.of())
                    .forGetter(s -> Map.copyOf(s.delais)),
            AttenteDto.CODEC.listOf().optionalFieldOf("attentes", List.of())
                    .forGetter(s -> List.copyOf(s.attentes))
    ).apply(i, (shops, delais, attentes) -> {
        // Loading fills a fresh instance; if two entries share a position, the later one replaces
        // the earlier in the map.
        Shops s = new Shops();
        for (ShopDto sh : shops) s.shops.put(sh.pos().asLong(), sh.vers());
        s.delais.putAll(delais);
        s.attentes.addAll(attentes);
        return s;
    }));

    /**
     * Registers the data under the id garmefen:shops; Shops::new supplies an empty instance when
     * no saved file exists yet.
     */
    public static final SavedDataType<Shops> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("garmefen", "shops"),
            Shops::new,
            CODEC
    );

    /**
     * LinkedHashMap keeps creation order, so the admin list, the store list and the saved file all
     * list shops in the order they were created.
     */
    private final Map<Long, Shop> shops = new LinkedHashMap<>();
    /** Un joueur ne peut pas relouer un shop qu'il vient de quitter avant ce delai. */
    private final Map<String, Long> delais = new HashMap<>();
    /** Les ventes a annoncer a la connexion des vendeurs. */
    private final List<AttenteDto> attentes = new ArrayList<>();

    // ---- Etats transitoires (memoire) ------------------------------------------

    /** Selection en cours : le prochain clic droit cree ou supprime un shop. */
    private static final Map<UUID, Selection> SELECTION = new HashMap<>();
    /** Saisies en cours, par mot dans le chat. Clic droit (saisie d'achat) ou /shop configurer. */
    private static final Map<UUID, Object> SAISIES = new HashMap<>();
    /** Le coffre qu'un joueur a ouvert (clic droit) : on lit les depots a la fermeture. */
    private static final Map<UUID, BlockPos> OUVERTS = new HashMap<>();
    /** Anti-rebond du clic gauche : un clic ne doit pas declencher deux fois le dialogue. */
    private static final Map<UUID, Long> DERNIER_CLIC = new HashMap<>();

    /** Description des affichages en place, par position, pour ne pas les recreer sans raison. */
    private static final Map<Long, String> AFFICHES = new HashMap<>();

    /**
     * Always reads the Overworld's data storage, so the whole server shares one instance whatever
     * level the caller is in.
     */
    public static Shops de(MinecraftServer serveur) {
        return serveur.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** Ce bloc de l'Overworld est-il un shop ? */
    public static boolean estShop(Level niveau, BlockPos pos) {
        // False on any level that is not a server level and in every dimension other than the
        // Overworld, even if a shop happens to share the packed position.
        return niveau instanceof ServerLevel sl
                && niveau.dimension() == Level.OVERWORLD
                && de(sl.getServer()).shops.containsKey(pos.asLong());
    }

    /**
     * Key of the form "uuid|packedPos", so a relet delay is per player and per chest: leaving one
     * shop does not block renting a different one.
     */
    private static String cleDelai(String joueur, BlockPos pos) { return joueur + "|" + pos.asLong(); }

    /**
     * Counts ordinary shops held by this tenant in ACTIF or FERME; a closed shop still counts
     * until the tick frees it, so emptying a closed shop does not open a slot early.
     */
    private int loues(String joueur) {
        int n = 0;
        for (Shop s : shops.values()) {
            if (!s.deBande() && !s.deMagasin() && s.etat != Etat.LIBRE && s.locataire.equals(joueur)) n++;
        }
        return n;
    }

    /**
     * Counts every shop tied to a building name, compared ignoring case, whoever owns it.
     */
    private int duMagasin(String batiment) {
        int n = 0;
        for (Shop s : shops.values()) if (s.batiment.equalsIgnoreCase(batiment)) n++;
        return n;
    }

    /**
     * Must be called once at startup; the click and chat listeners run at HIGHEST priority so
     * their cancellation happens before other listeners, and block breaking at HIGH.
     */
    public static void enregistrer() {
        IEventBus bus = NeoForge.EVENT_BUS;

        bus.addListener(Shops::commandes);
        bus.addListener(EventPriority.HIGHEST, Shops::surClicDroit);
        bus.addListener(EventPriority.HIGHEST, Shops::surClicGauche);
        bus.addListener(EventPriority.HIGHEST, Shops::surChat);
        bus.addListener(EventPriority.HIGH, Shops::surCasse);
        bus.addListener(Shops::surFermeture);
        bus.addListener(Shops::surTick);
        bus.addListener(Shops::surConnexion);
        // Logout drops all per-player transient state, so a pending selection, chat input, open
        // chest or click timestamp does not survive a reconnect; AFFICHES is keyed by position and
        // is left alone.
        bus.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            UUID id = event.getEntity().getUUID();
            SELECTION.remove(id);
            SAISIES.remove(id);
            OUVERTS.remove(id);
            DERNIER_CLIC.remove(id);
        });
    }

    /**
     * Looks up the gang the player belongs to; callers treat a null result as "no gang".
     */
    private static Bandes.Bande bandeDe(ServerPlayer joueur) {
        return Bandes.de(joueur.level().getServer()).deJoueur(joueur.getUUID());
    }

    /**
     * True only for the CHEF and OFFICIER ranks; a null gang, or a player missing from its
     * members, gives false.
     */
    private static boolean gradeDe(Bandes.Bande bande, ServerPlayer joueur) {
        if (bande == null) return false;
        Bandes.Rang rang = bande.membres.get(joueur.getUUID());
        return rang == Bandes.Rang.CHEF || rang == Bandes.Rang.OFFICIER;
    }

    /** Le joueur gere-t-il le shop : chef et officiers pour une bande, le locataire sinon. */
    private static boolean gere(ServerPlayer joueur, Shop s) {
        // For a gang shop only the chief and officers of the gang whose name matches, ignoring
        // case, manage it.
        if (s.deBande()) {
            Bandes.Bande bande = bandeDe(joueur);
            return bande != null && bande.nom.equalsIgnoreCase(s.bande) && gradeDe(bande, joueur);
        }
        // A tenant manages the shop while ACTIF or FERME; configurerDemande then stops a FERME
        // tenant from changing the offer.
        return s.loueePar(joueur) && s.etat != Etat.LIBRE;
    }

    /** Le joueur a-t-il la cle du shop ? (le locataire, ou les membres de la bande) */
    private static boolean ouvre(ServerPlayer joueur, Shop s) {
        // Any member of the owning gang has the key, unlike gere, which also requires the chief or
        // officer rank.
        if (s.deBande()) {
            Bandes.Bande bande = bandeDe(joueur);
            return bande != null && bande.nom.equalsIgnoreCase(s.bande);
        }
        return s.loueePar(joueur) && s.etat != Etat.LIBRE;
    }

    // ---- Configuration par clic gauche (locataire / gerant de bande) -----------

    /**
     * Clic gauche sur un shop :
     *  - le gerant configure son offre (vente ou achat, objet, puis prix) ;
     *  - un shop libre se propose a la location ;
     *  - sinon : presentation.
     */
    private static void surClicGauche(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer joueur)) return;
        if (joueur.level().dimension() != Level.OVERWORLD) return;
        Shops donnees = de(joueur.level().getServer());
        Shop s = donnees.shops.get(event.getPos().asLong());
        if (s == null) return;
        // Returning before the cancel lets a sneaking creative player break the chest normally;
        // surCasse then deletes the shop along with it.
        if (joueur.isCreative() && joueur.isShiftKeyDown()) return; // l'admin casse le coffre lui-meme

        // Cancelled for every other player so a left click never starts breaking the shop chest,
        // including for the tenant.
        event.setCanceled(true);
        // Le clic arrive en plusieurs phases : on n'agit qu'au debut, une seule fois.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) return;
        // Debounce of 600 ms per player: clicks at t and t + 400 ms run the dialogue once, a click
        // at t + 700 ms runs it again; the timestamp is only stored for accepted clicks.
        long maintenant = System.currentTimeMillis();
        Long dernier = DERNIER_CLIC.get(joueur.getUUID());
        if (dernier != null && maintenant - dernier < 600) return;
        DERNIER_CLIC.put(joueur.getUUID(), maintenant);

        // The manager check comes first, so a tenant or gang officer never gets the rent offer or
        // the public description.
        if (gere(joueur, s)) {
            configurerDemande(joueur, s);
            return;
        }
        // Only an ordinary shop in LIBRE is offered for rent; store shops are created ACTIF and
        // never reach this branch.
        if (!s.deBande() && !s.deMagasin() && s.etat == Etat.LIBRE) {
            // Shop libre : on propose de le louer en cliquant dessus.
            proposerLocation(joueur, donnees, s);
            return;
        }
        // Everyone else, including gang members without rank and the tenant of a FERME shop, only
        // sees the description.
        decrire(joueur, s);
    }

    /** Propose la location d'un shop libre par un bouton de confirmation. */
    private static void proposerLocation(ServerPlayer joueur, Shops donnees, Shop s) {
        // Runs the same relet-delay and rental-limit checks as louer so the player is not shown a
        // button that would fail; louer checks again because the command can be typed directly.
        Long delai = donnees.delais.get(cleDelai(joueur.getStringUUID(), s.pos));
        if (delai != null && delai > System.currentTimeMillis()) {
            joueur.sendSystemMessage(rouge("Vous avez loué ce shop récemment : vous pourrez le relouer dans "
                    + heures(delai - System.currentTimeMillis()) + "."));
            return;
        }
        // Counted across all towns, since loues does not look at the town.
        if (donnees.loues(joueur.getStringUUID()) >= LOCATIONS_MAX) {
            joueur.sendSystemMessage(rouge("Vous louez déjà " + LOCATIONS_MAX + " shops (le maximum, toutes villes confondues)."));
            return;
        }
        // The button only carries coordinates; louer finds the shop again by position and checks
        // everything once more.
        String cmd = "/shop louer " + s.pos.getX() + " " + s.pos.getY() + " " + s.pos.getZ();
        joueur.sendSystemMessage(Component.literal("Louer ce shop (" + s.ville + ") pour une semaine, "
                        + "50 $ ?  ").withStyle(ChatFormatting.GOLD)
                .append(bouton("[Confirmer]", cmd, ChatFormatting.GREEN,
                        "Pris sur votre compte de cette ville, le reste dans votre bourse. Pas de prolongation."))
        );
    }

    /**
     * Configure l'offre du shop : l'objet tenu en main impose l'objet du shop
     * (clic gauche avec vide : etat et aide). Deux boutons cliquables ; la
     * saisie du prix passe par le chat — le clic ne porte donc aucun montant.
     */
    private static void configurerDemande(ServerPlayer joueur, Shop s) {
        // A closed rental can only be emptied: the message shows the wipe deadline, 48 h after
        // fin, and no offer can be chosen.
        if (s.etat == Etat.FERME) {
            long fin = s.fin + DELAI_VIDAGE;
            joueur.sendSystemMessage(rouge("Location terminée : videz ce shop avant le " + date(fin)
                    + ", sinon son contenu sera détruit."));
            return;
        }
        // With an empty hand the manager only gets the description, plus a hint while no mode has
        // been chosen.
        ItemStack enMain = joueur.getMainHandItem();
        if (enMain.isEmpty()) {
            decrire(joueur, s);
            if (s.mode == Mode.AUCUN) {
                joueur.sendSystemMessage(gris("Faites un clic gauche sur le coffre avec l'objet en main"
                        + " pour le mettre en vente ou en achat."));
            }
            return;
        }
        String id = idDe(enMain);
        // Des objets deja dans le coffre (un ancien objet vendu/achete) bloquent
        // un changement d'objet : il faut d'abord les reprendre.
        String erreur = changementPossible(joueur, s, id);
        if (erreur != null) {
            joueur.sendSystemMessage(rouge(erreur));
            return;
        }
        // The object id is quoted in the command because Brigadier's StringArgumentType.string()
        // only reads the colon of "namespace:path" inside quotes.
        String base = "/shop configurer " + s.pos.getX() + " " + s.pos.getY() + " " + s.pos.getZ() + " ";
        joueur.sendSystemMessage(Component.literal(enMain.getHoverName().getString()
                        + " : souhaitez-vous vendre ou acheter ?  ").withStyle(ChatFormatting.GOLD)
                .append(bouton("[VENDRE]", base + "vendre \"" + id + "\"", ChatFormatting.GREEN,
                        "Le coffre vend cet objet aux autres joueurs"))
                .append(Component.literal("  "))
                .append(bouton("[ACHETER]", base + "acheter \"" + id + "\"", ChatFormatting.RED,
                        "Le coffre achète cet objet aux autres joueurs"))
        );
    }

    /**
     * Un changement d'objet n'est possible que si le coffre ne contient plus rien.
     * Retourne le motif du refus, ou null si le changement est possible.
     */
    private static String changementPossible(ServerPlayer joueur, Shop s, String nouvelObjet) {
        // No current object, or the same object again, is always allowed; otherwise the change is
        // allowed only when the chest is empty or cannot be found. Example: a shop selling sand
        // with 3 sand left and stone in hand is refused.
        if (s.objet.isEmpty() || s.objet.equals(nouvelObjet)) return null;
        // The chest is always looked up in the Overworld, whatever level the player is in.
        ServerLevel niveau = joueur.level().getServer().overworld();
        Container coffre = conteneur(niveau, s.pos);
        if (coffre == null || coffre.isEmpty()) return null;
        return "Ce shop " + (s.mode == Mode.ACHAT ? "achète" : "vend") + " déjà "
                + nomObjet(s.objet) + " : videz le coffre pour changer d'objet.";
    }

    /**
     * Builds one gold line from the state; qui names the gang or tenant and is empty when the shop
     * has no tenant name.
     */
    private static void decrire(ServerPlayer j, Shop s) {
        String qui = s.deBande() ? "de la bande « " + s.bande + " »"
                : s.nomLocataire.isEmpty() ? "" : "de " + s.nomLocataire;
        String texte = switch (s.etat) {
            case LIBRE -> "Shop libre (" + s.ville + ") : clic gauche pour le louer, "
                    + "50 $ la semaine.";
            case ACTIF -> {
                if (!s.enService()) {
                    yield "Shop " + qui + " : pas encore en service.";
                }
                // Only the sell mode shows the stock; the buy mode says nothing about chest space
                // or the owner's funds.
                String offre = s.mode == Mode.VENTE
                        ? "vend " + nomObjet(s.objet) + " à " + Compte.format(s.prix) + " l'unité"
                        + " (" + stock(j, s) + " en stock)"
                        : "achète " + nomObjet(s.objet) + " à " + Compte.format(s.prix) + " l'unité";
                // The rent end date is left out for gang and store shops, whose fin is unused or
                // Long.MAX_VALUE.
                yield "Shop " + qui + " : " + offre
                        + (s.deBande() || s.deMagasin() ? "" : ", loué jusqu'au " + date(s.fin)) + "."
                        + " Clic droit pour " + (s.mode == Mode.VENTE ? "acheter." : "vendre.");
            }
            // Uses the tenant name kept by the FERME state; vider clears it only when the tick
            // frees the shop.
            case FERME -> "Shop fermé : la location de " + s.nomLocataire + " est terminée.";
        };
        j.sendSystemMessage(Component.literal(texte).withStyle(ChatFormatting.GOLD));
    }

    // ---- Clic droit : commerce, ou creation / suppression selectionnee ---------

    private static void surClicDroit(PlayerInteractEvent.RightClickBlock event) {
        // Right clicks in other dimensions are ignored, matching the Overworld-only storage of
        // shops.
        if (!(event.getEntity() instanceof ServerPlayer joueur)) return;
        if (joueur.level().dimension() != Level.OVERWORLD) return;
        ServerLevel niveau = joueur.level();
        BlockPos pos = event.getPos();
        Shops donnees = de(niveau.getServer());

        // A pending selection takes priority over everything and swallows the click on any block,
        // shop or not, so the chest does not open.
        Selection selection = SELECTION.get(joueur.getUUID());
        if (selection != null) {
            // Selection en cours : le clic est avale (pas d'ouverture du coffre).
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // Both hands are cancelled but only the main hand acts, so one physical click runs the
            // selection once.
            if (event.getHand() != InteractionHand.MAIN_HAND) return; // un seul declenchement
            // The selection is removed before it is acted on, so one click uses it up even when
            // the chosen block is refused.
            SELECTION.remove(joueur.getUUID());
            selectionner(joueur, niveau, donnees, pos, selection);
            return;
        }

        Shop s = donnees.shops.get(pos.asLong());
        if (s == null) return;                                  // un coffre ordinaire
        // Key holders and creative players open the chest normally; the event is not cancelled
        // here.
        if (ouvre(joueur, s) || joueur.isCreative()) {
            // La cle du shop ouvre le coffre normalement (les depots sont traites
            // a la fermeture).
            if (event.getHand() == InteractionHand.MAIN_HAND && ouvre(joueur, s)) {
                // Only key holders are recorded, so surFermeture filters their deposits; a
                // creative player without the key can store anything.
                OUVERTS.put(joueur.getUUID(), s.pos);
            }
            return;
        }
        // Commerce : clic droit = achat ou vente.
        event.setCanceled(true);
        // Anyone else trades instead: the event is cancelled so the chest never opens for a
        // customer.
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // A shop without a complete offer is only described, with no chat input started.
        if (!s.enService()) {
            decrire(joueur, s);
            return;
        }
        // Quantity 0 marks an input waiting for a number; the mode, object and price are copied so
        // memeOffre can later detect any change to the offer. It expires after 60 s.
        SAISIES.put(joueur.getUUID(), new Transaction(s.pos, s.mode, s.objet, s.prix, 0,
                System.currentTimeMillis() + DELAI_SAISIE));
        if (s.mode == Mode.VENTE) {
            joueur.sendSystemMessage(Component.literal("Combien de " + nomObjet(s.objet) + " voulez-vous acheter ?"
                            + " " + Compte.format(s.prix) + " l'unité, " + stock(joueur, s) + " en stock."
                            + " Tapez un nombre dans le chat (ou « annuler »).")
                    .withStyle(ChatFormatting.GOLD));
        } else {
            // For a buying shop the player is told how many plain copies of the item they hold,
            // counted by possedes.
            joueur.sendSystemMessage(Component.literal("Combien de " + nomObjet(s.objet) + " voulez-vous vendre ?"
                            + " " + Compte.format(s.prix) + " l'unité, vous en avez " + possedes(joueur, s.objet) + "."
                            + " Tapez un nombre dans le chat (ou « annuler »).")
                    .withStyle(ChatFormatting.GOLD));
        }
    }

    /**
     * Acts on the block clicked after a selection command, dispatching on the chosen action; each
     * branch sends its own success or refusal message.
     */
    private static void selectionner(ServerPlayer joueur, ServerLevel niveau, Shops donnees, BlockPos pos, Selection sel) {
        Shop existant = donnees.shops.get(pos.asLong());
        switch (sel.choix()) {
            case ADMIN_CREER -> {
                // Any block entity that is a Container is accepted here, not only chests.
                if (!(niveau.getBlockEntity(pos) instanceof Container)) {
                    joueur.sendSystemMessage(rouge("Ce bloc n'est pas un coffre."));
                    return;
                }
                if (existant != null) {
                    joueur.sendSystemMessage(rouge("Ce coffre est déjà un shop."));
                    return;
                }
                var ville = Villes.villeEn(niveau, pos);
                // A shop outside any town gets an empty town name; admin-created shops start LIBRE
                // and rentable.
                donnees.shops.put(pos.asLong(), new Shop(pos.immutable(), ville == null ? "" : ville.nom()));
                donnees.setDirty();
                joueur.sendSystemMessage(vert("Shop créé en " + pos.toShortString()
                        + (ville == null ? " (hors ville)" : " (ville : " + ville.nom() + ")")
                        + ". Louable 50 $ par semaine (clic gauche)."));
            }
            case ADMIN_SUPPRIMER -> {
                if (existant == null) {
                    joueur.sendSystemMessage(rouge("Ce coffre n'est pas un shop."));
                    return;
                }
                // The chest content stays; only the shop entry and its floating displays are
                // removed.
                supprimer(niveau, donnees, existant);
                joueur.sendSystemMessage(vert("Shop supprimé (le contenu du coffre reste en place)."));
            }
            case MAGASIN_CREER -> {
                if (!(niveau.getBlockEntity(pos) instanceof Container)) {
                    joueur.sendSystemMessage(rouge("Ce bloc n'est pas un coffre."));
                    return;
                }
                // The clicked chest must lie in a building whose type is a store; the building
                // type also gives the shop limit.
                Batiments.Batiment b = Batiments.en(niveau, pos);
                if (b == null || !b.type.magasin()) {
                    joueur.sendSystemMessage(rouge("Les shops se créent uniquement dans un magasin"
                            + " (10 shops) ou un petit magasin (5 shops) que vous louez."));
                    return;
                }
                Bandes.Bande bande = bandeDe(joueur);
                // A solo building belongs to a single player; a gang building can be used only by
                // the chief or an officer of the gang named on it, compared ignoring case.
                boolean solo = b.solo() && b.joueur.equals(joueur.getStringUUID());
                boolean enBande = !b.solo() && !b.bande.isEmpty()
                        && bande != null && bande.nom.equalsIgnoreCase(b.bande) && gradeDe(bande, joueur);
                if (!solo && !enBande) {
                    // A member of the owning gang without rank gets a specific message; every
                    // other refusal says the store is not theirs.
                    joueur.sendSystemMessage(rouge(b.solo()
                            ? "Ce magasin n'est pas à vous."
                            : bande != null && bande.nom.equalsIgnoreCase(b.bande)
                            ? "Seuls le chef et les officiers créent les shops du magasin de la bande."
                            : "Ce magasin n'est pas à vous."));
                    return;
                }
                if (existant != null) {
                    joueur.sendSystemMessage(rouge("Ce coffre est déjà un shop."));
                    return;
                }
                // Limit per building, by type: for a type allowing 10 shops with 10 already tied
                // to that name, the eleventh is refused.
                if (donnees.duMagasin(b.nom) >= b.type.shopsMax) {
                    joueur.sendSystemMessage(rouge("Ce " + b.type.nom.toLowerCase(Locale.ROOT)
                            + " a déjà " + b.type.shopsMax + " shops (le maximum)."));
                    return;
                }
                var ville = Villes.villeEn(niveau, pos);
                Shop s = new Shop(pos.immutable(), ville == null ? "" : ville.nom());
                s.batiment = b.nom;
                s.etat = Etat.ACTIF;
                // Long.MAX_VALUE keeps the rental-end test from ever firing; the tick also skips
                // store shops before that test.
                s.fin = Long.MAX_VALUE; // liee au bail du batiment, et non a une semaine
                // Ownership follows the building: the player as tenant for a solo store, the gang
                // name otherwise; bande is non-null here because enBande required it.
                if (solo) {
                    s.locataire = joueur.getStringUUID();
                    s.nomLocataire = joueur.getName().getString();
                } else {
                    s.bande = bande.nom;
                }
                donnees.shops.put(pos.asLong(), s);
                donnees.setDirty();
                // The count is read again after the insert, so the message shows the new total,
                // for example 3/5.
                joueur.sendSystemMessage(vert("Shop créé (" + donnees.duMagasin(b.nom) + "/" + b.type.shopsMax
                        + " dans « " + b.nom + " »). Clic gauche sur le coffre avec l'objet en main"
                        + " pour choisir ce qu'il vend ou achète."
                        + (solo ? " L'argent passe par votre bourse." : " L'argent passe par le butin de la bande.")));
            }
            case MAGASIN_SUPPRIMER -> {
                // Removal needs an existing store shop that the player manages, which for a gang
                // store means chief or officer.
                if (existant == null || !existant.deMagasin() || !gere(joueur, existant)) {
                    joueur.sendSystemMessage(rouge("Ce coffre n'est pas un shop de votre magasin."));
                    return;
                }
                supprimer(niveau, donnees, existant);
                joueur.sendSystemMessage(vert("Shop supprimé (le contenu du coffre reste en place)."));
            }
        }
    }

    /** Detruit un shop : on retire l'etat et les affichages (le coffre, lui, reste). */
    private static void supprimer(ServerLevel niveau, Shops donnees, Shop s) {
        // Also marks the data dirty so the removal is saved.
        donnees.shops.remove(s.pos.asLong());
        donnees.setDirty();
        // retirerAffichage also clears the display cache entry for this position.
        retirerAffichage(niveau, s.pos);
    }

    /**
     * Casser le coffre-shop : reserve aux creatifs, et le shop disparait avec
     * lui. En survie : intact.
     */
    private static void surCasse(BreakBlockEvent event) {
        // Creative players delete the shop along with the chest; in survival the break is
        // cancelled for everyone, tenant included.
        if (!(event.getPlayer() instanceof ServerPlayer joueur)) return;
        if (joueur.level().dimension() != Level.OVERWORLD) return;
        // The shop is looked up in the Overworld after the dimension check above.
        ServerLevel niveau = joueur.level().getServer().overworld();
        Shops donnees = de(niveau.getServer());
        Shop s = donnees.shops.get(event.getPos().asLong());
        if (s == null) return;
        if (joueur.isCreative()) {
            supprimer(niveau, donnees, s);
            joueur.sendSystemMessage(vert("Shop supprimé avec le coffre."));
        } else {
            event.setCanceled(true);
        }
    }

    // ---- Saisies dans le chat : le prix, les quantites --------------------------

    /** En mode saisie, le mot est avale (le chat global ne le voit pas) et traite. */
    private static void surChat(ServerChatEvent event) {
        // Only players with a pending input are affected; everyone else's chat passes through
        // untouched.
        ServerPlayer joueur = event.getPlayer();
        Object saisie = SAISIES.get(joueur.getUUID());
        if (saisie == null) return;
        // A non-zero quantity means a clickable confirmation is waiting, so the player's chat is
        // not taken as input.
        if (saisie instanceof Transaction t && t.quantite() != 0) return; // une confirmation attend, pas un mot
        // Cancelled before the expiry check, so even an expired input swallows one message before
        // being dropped.
        event.setCanceled(true);

        String texte = event.getRawText().trim();
        // The two kinds of input are told apart by type; each carries its own expiry time.
        long expire = saisie instanceof SaisiePrix sp ? sp.expire() : ((Transaction) saisie).expire();
        if (System.currentTimeMillis() > expire) {
            SAISIES.remove(joueur.getUUID());
            joueur.sendSystemMessage(rouge("Saisie expirée : recommencez."));
            return;
        }
        // "annuler" is matched ignoring case and drops either kind of input.
        if (texte.equalsIgnoreCase("annuler")) {
            SAISIES.remove(joueur.getUUID());
            joueur.sendSystemMessage(vert("Annulé."));
            return;
        }
        // The real handling is queued with execute; the handlers re-read the shop, rights and
        // chest when they run.
        joueur.level().getServer().execute(() -> {
            if (saisie instanceof SaisiePrix sp) saisirPrix(joueur, sp, texte);
            else saisirQuantite(joueur, (Transaction) saisie, texte);
        });
    }

    /** Le prix tombe dans le chat, en dollars : "2" ou "2,50" ou "2.50" ou "2 $". */
    private static void saisirPrix(ServerPlayer joueur, SaisiePrix sp, String texte) {
        // Accepts a comma or a dot and an optional dollar sign: "2,50 $" becomes "2.50", parsed as
        // 2.5 and converted to cents by Compte.enCentimes.
        double dollars;
        try {
            dollars = Double.parseDouble(texte.replace(',', '.').replace("$", "").trim());
        } catch (NumberFormatException e) {
            dollars = -1;
        }
        // Only 0 < dollars ≤ 1,000,000 is converted; NaN and Infinity parse but fail this test,
        // and a value that rounds to 0 cents is also refused below.
        long prix = dollars > 0 && dollars <= 1_000_000 ? Compte.enCentimes(dollars) : 0;
        if (prix <= 0) {
            joueur.sendSystemMessage(rouge("Tapez un prix en dollars, par exemple 2 ou 2,50 (ou « annuler »)."));
            return;
        }
        // The input is kept while the text is not a valid price, and only removed once a price is
        // accepted.
        SAISIES.remove(joueur.getUUID());
        Shops donnees = de(joueur.level().getServer());
        Shop s = donnees.shops.get(sp.pos().asLong());
        // Rights and state are checked again, since the player may have lost the shop or the
        // rental may have closed since the click.
        if (s == null || !gere(joueur, s) || s.etat != Etat.ACTIF) {
            joueur.sendSystemMessage(rouge("Vous ne gérez plus ce shop."));
            return;
        }
        // Le coffre a pu changer depuis le clic : on reverifie le changement d'objet.
        String erreur = changementPossible(joueur, s, sp.objet());
        if (erreur != null) {
            joueur.sendSystemMessage(rouge(erreur));
            return;
        }
        // The mode and object come from the earlier click, the price from the chat.
        s.mode = sp.mode();
        s.objet = sp.objet();
        s.prix = prix;
        donnees.setDirty();
        // Clearing the cache entry makes the next display update redraw this shop with the new
        // offer.
        AFFICHES.remove(s.pos.asLong()); // nouvelle description : on recree les affichages
        String caisse = s.deBande() ? "le butin de la bande" : "votre bourse";
        joueur.sendSystemMessage(vert(s.mode == Mode.VENTE
                ? "Ce shop vend " + nomObjet(s.objet) + " à " + Compte.format(prix) + " l'unité."
                + " Remplissez le coffre avec cet objet uniquement ; l'argent ira dans " + caisse + "."
                : "Ce shop achète " + nomObjet(s.objet) + " à " + Compte.format(prix) + " l'unité,"
                + " payé avec " + caisse + ". Les objets achetés arrivent dans le coffre."));
    }

    /**
     * La quantite tombe dans le chat : on verifie tout ce qui borne la
     * quantite possible, puis on presente la confirmation cliquable.
     */
    private static void saisirQuantite(ServerPlayer joueur, Transaction t, String texte) {
        // Only a whole number is accepted; text, or a value beyond the int range, fails parsing
        // and counts as invalid.
        int quantite;
        try {
            quantite = Integer.parseInt(texte);
        } catch (NumberFormatException e) {
            quantite = -1;
        }
        if (quantite <= 0) {
            joueur.sendSystemMessage(rouge("Tapez un nombre entier (ou « annuler »)."));
            return;
        }
        MinecraftServer serveur = joueur.level().getServer();
        Shop s = de(serveur).shops.get(t.pos().asLong());
        // The shop may have been deleted or its offer changed since the right click; memeOffre
        // handles a null shop.
        if (!memeOffre(s, t)) {
            SAISIES.remove(joueur.getUUID());
            joueur.sendSystemMessage(rouge("Ce shop a changé : recommencez."));
            return;
        }
        // If nothing at all is possible the input is dropped with the reason; a smaller possible
        // quantity is handled below.
        Possible max = possible(joueur, s);
        if (max.quantite() <= 0) {
            SAISIES.remove(joueur.getUUID());
            joueur.sendSystemMessage(rouge(max.raison()));
            return;
        }
        // An excess is lowered rather than refused: asking 100 with 37 in stock warns and proposes
        // 37.
        if (quantite > max.quantite()) {
            joueur.sendSystemMessage(rouge("La quantité voulue n'est pas disponible : " + max.raison()));
            quantite = max.quantite(); // le maximum reellement possible
        }
        // The price is a long, so the product is computed in long arithmetic.
        long total = t.prixUnitaire() * quantite;
        // La saisie devient une confirmation en attente (quantite non nulle).
        SAISIES.put(joueur.getUUID(), new Transaction(t.pos(), t.mode(), t.objet(), t.prixUnitaire(), quantite,
                System.currentTimeMillis() + DELAI_SAISIE));
        // Shows the quantity, item name and total before the player confirms.
        String quoi = quantite + " × " + nomObjet(t.objet()) + " pour " + Compte.format(total);
        joueur.sendSystemMessage(Component.literal((t.mode() == Mode.VENTE
                        ? "Confirmer l'achat de " : "Confirmer la vente de ") + quoi + " ?  ")
                .withStyle(ChatFormatting.GOLD)
                .append(bouton("[Confirmer]", "/shop accepter", ChatFormatting.GREEN,
                        t.mode() == Mode.VENTE ? "Payé avec votre bourse" : "Payé dans votre bourse"))
                .append(Component.literal("  "))
                .append(bouton("[Annuler]", "/shop refuser", ChatFormatting.RED, "Annuler"))
        );
    }

    /** L'offre du shop n'a ni disparu ni change depuis le clic. */
    private static boolean memeOffre(Shop s, Transaction t) {
        // The shop must still exist, still be in service and have the same mode, object and unit
        // price as when the input started.
        return s != null && s.enService() && s.mode == t.mode()
                && s.objet.equals(t.objet()) && s.prix == t.prixUnitaire();
    }

    /**
     * La quantite maximale realisable, et le motif de la limite :
     *  - vente : le stock du coffre ;
     *  - achat : ce que le vendeur possede (objets neufs, sans enchantement),
     *    ce que le coffre peut recevoir, et ce que le proprietaire peut payer
     *    (bourse ou butin, a l'instant).
     */
    private static Possible possible(ServerPlayer joueur, Shop s) {
        // The chest is looked up in the Overworld, as everywhere else in this class.
        ServerLevel niveau = joueur.level().getServer().overworld();
        Container c = conteneur(niveau, s.pos);
        if (c == null) return new Possible(0, "Le coffre du shop a disparu.");

        // For a selling shop only the stock limits the quantity; the buyer's purse is checked
        // later in accepter.
        if (s.mode == Mode.VENTE) {
            int stock = stock(c, s.objet);
            return new Possible(stock, stock == 0 ? "Ce shop est vide." : stock + " seulement en stock.");
        }
        // Counts only stacks identical to the item's default instance, so enchanted or otherwise
        // changed copies are not sold.
        int possede = possedes(joueur, s.objet);
        int place = place(c, modele(s.objet));
        // Achat : le proprietaire doit avoir l'argent au moment du clic
        // (autrement on accepterait une quantite qu'il ne peut pas payer).
        long fonds = fondsProprietaire(niveau.getServer(), s);
        // How many units the owner's funds cover: 1,000 cents at a price of 300 gives 3. The price
        // is positive because callers pass an in-service shop, and the result is capped at
        // Integer.MAX_VALUE.
        int payable = (int) Math.min(Integer.MAX_VALUE, fonds / s.prix);

        // The possible quantity is the smallest of what the player holds, what the chest can take
        // and what the owner can pay.
        int quantite = Math.min(possede, Math.min(place, payable));
        // The reason names the first limit that equals the result, checking possession, then
        // space, then funds, so a tie is reported as possession.
        String raison = possede == quantite ? "vous n'en avez que " + possede + "."
                : place == quantite ? "le coffre ne peut en recevoir que " + place + "."
                : "le propriétaire ne peut en payer que " + payable + ".";
        // When nothing is possible the message explains the blocking limit in the same order.
        if (quantite == 0) {
            raison = possede == 0
                    ? "Vous n'avez pas de " + nomObjet(s.objet) + " (neuf, sans enchantement)."
                    : place == 0
                    ? "Le coffre de ce shop est plein."
                    : "Le propriétaire de ce shop n'a plus assez d'argent.";
        }
        return new Possible(quantite, raison);
    }

    /** /shop accepter — execute la transaction en attente de confirmation. */
    private static int accepter(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Runs the trade confirmed by the clickable button; every check from the quantity step is
        // done again here.
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        MinecraftServer serveur = ctx.getSource().getServer();
        ServerLevel niveau = serveur.overworld();
        // Only a confirmation (non-zero quantity) can be accepted; an input still waiting for a
        // number is refused.
        if (!(SAISIES.get(joueur.getUUID()) instanceof Transaction t) || t.quantite() == 0) {
            return non(ctx, "Aucune confirmation en attente.");
        }
        // The entry is removed before any check, so any refusal below needs a new right click.
        SAISIES.remove(joueur.getUUID());
        if (System.currentTimeMillis() > t.expire()) {
            return non(ctx, "Délai dépassé : recommencez.");
        }
        Shops donnees = de(serveur);
        Shop s = donnees.shops.get(t.pos().asLong());
        // Re-checks the offer, since the shop may have changed between the quantity step and the
        // click.
        if (!memeOffre(s, t)) {
            return non(ctx, "Ce shop a changé : recommencez.");
        }
        // The player must be in the Overworld and within 6 blocks of the chest centre.
        if (joueur.level() != niveau
                || joueur.position().distanceTo(Vec3.atCenterOf(t.pos())) > DISTANCE_ACHAT) {
            return non(ctx, "Approchez-vous du shop.");
        }
        int quantite = t.quantite();
        // Stock, space or funds may have changed during the 60 s the confirmation waits.
        if (possible(joueur, s).quantite() < quantite) {
            return non(ctx, "La quantité n'est plus disponible : recommencez.");
        }
        Container c = conteneur(niveau, s.pos);
        long total = t.prixUnitaire() * quantite;
        String nom = nomObjet(s.objet);

        if (s.mode == Mode.VENTE) {
            // Le joueur achete : la bourse paye, l'objet entre dans l'inventaire.
            Compte cp = Compte.de(joueur);
            // The buyer's purse is checked only here, just before the items move.
            if (cp.portefeuille() < total) {
                return non(ctx, "Il vous faut " + Compte.format(total) + " dans votre bourse.");
            }
            // Items are taken from the chest by id, whatever their components; stacks that do not
            // fit in the inventory are dropped at the player.
            List<ItemStack> achetes = retirerDuConteneur(c, s.objet, quantite);
            // The buyer is debited after the items are taken from the chest and before they are
            // given.
            Compte.definir(joueur, cp.avecPortefeuille(cp.portefeuille() - total));
            for (ItemStack st : achetes) {
                if (!joueur.getInventory().add(st)) joueur.drop(st, false);
            }
            // The owner is credited: the tenant's purse with a notice, or the gang loot.
            payerProprietaire(serveur, donnees, s, total, joueur.getName().getString()
                    + " achète " + quantite + " × " + nom);
            donnees.setDirty();
            return ok(ctx, "Acheté " + quantite + " × " + nom + " pour " + Compte.format(total) + ".");
        }
        // Le joueur vend : l'objet part, l'argent arrive dans sa bourse.
        if (!debiterProprietaire(serveur, s, total)) {
            return non(ctx, "Le propriétaire de ce shop n'a plus assez d'argent.");
        }
        // Only after the owner has been debited are the items taken from the player; both counts
        // were checked by possible just above.
        retirerDeInventaire(joueur, s.objet, quantite);
        // A fresh default stack is inserted, and possible has already checked that the chest has
        // the space.
        inserer(c, modele(s.objet), quantite);
        Compte cp = Compte.de(joueur);
        Compte.definir(joueur, cp.avecPortefeuille(cp.portefeuille() + total));
        // The notice amount is 0, so an offline owner gets no stored notice for items bought by
        // their shop.
        avertirProprietaire(serveur, donnees, s, "Shop : " + joueur.getName().getString()
                + " vous vend " + quantite + " × " + nom + " (" + Compte.format(total) + " payés).", 0);
        donnees.setDirty();
        return ok(ctx, "Vendu " + quantite + " × " + nom + " pour " + Compte.format(total)
                + " (ajoutés à votre bourse).");
    }

    /** Le proprietaire d'un shop recoit de l'argent : bourse du locataire, ou butin de la bande. */
    private static void payerProprietaire(MinecraftServer serveur, Shops donnees, Shop s, long montant, String quoi) {
        // Gang income goes to the loot of the gang found by name; if that gang no longer exists
        // nothing is credited.
        if (s.deBande()) {
            Bandes gs = Bandes.de(serveur);
            Bandes.Bande bande = gs.parNom(s.bande);
            if (bande != null) {
                bande.butin += montant;
                gs.setDirty();
            }
            return;
        }
        // The tenant's purse is credited directly, even when the tenant is offline;
        // UUID.fromString needs a valid UUID string in locataire.
        Banque.de(serveur).ajouterBourse(UUID.fromString(s.locataire), montant);
        avertirProprietaire(serveur, donnees, s, "Shop : " + quoi
                + " (" + Compte.format(montant) + " dans votre bourse).", montant);
    }

    /** Avertit le locataire s'il est en ligne, sinon garde l'annonce pour sa prochaine connexion. */
    private static void avertirProprietaire(MinecraftServer serveur, Shops donnees, Shop s, String message, long montantAvis) {
        // Gang shops send no notice, online or offline.
        if (s.deBande()) return; // pas d'avis pour une bande
        ServerPlayer proprio = serveur.getPlayerList().getPlayer(UUID.fromString(s.locataire));
        // An offline tenant gets a stored notice only for a positive amount; surConnexion shows it
        // at the next login.
        if (proprio != null) proprio.sendSystemMessage(vert(message));
        else if (montantAvis > 0) donnees.attentes.add(new AttenteDto(s.locataire, "", montantAvis));
    }

    /** Les fonds du proprietaire : bourse du locataire, ou butin de la bande. */
    private static long fondsProprietaire(MinecraftServer serveur, Shop s) {
        // Funds are the gang loot, 0 when the gang is gone, or the tenant's purse read through
        // Banque.
        if (s.deBande()) {
            Bandes.Bande bande = Bandes.de(serveur).parNom(s.bande);
            return bande == null ? 0 : bande.butin;
        }
        return Banque.de(serveur).bourse(UUID.fromString(s.locataire));
    }

    /** Debite le proprietaire d'un shop, si son solde suffit. */
    private static boolean debiterProprietaire(MinecraftServer serveur, Shop s, long montant) {
        // Debits only when the balance is enough and reports whether it did, so the caller can
        // refuse the sale.
        if (s.deBande()) {
            Bandes gs = Bandes.de(serveur);
            Bandes.Bande bande = gs.parNom(s.bande);
            if (bande == null || bande.butin < montant) return false;
            bande.butin -= montant;
            gs.setDirty();
            return true;
        }
        Banque banque = Banque.de(serveur);
        UUID id = UUID.fromString(s.locataire);
        // The purse is checked and then set to the balance minus the amount.
        if (banque.bourse(id) < montant) return false;
        banque.definirBourse(id, banque.bourse(id) - montant);
        return true;
    }

    // ---- A la fermeture d'un coffre : coffre → shop, ou retour au joueur --------

    private static void surFermeture(PlayerContainerEvent.Close event) {
        // Runs when the player closes any container, but only acts if surClicDroit recorded a shop
        // chest for this player.
        if (!(event.getEntity() instanceof ServerPlayer joueur)) return;
        // Removing the record means each opening is handled once, whatever container is closed
        // next.
        BlockPos pos = OUVERTS.remove(joueur.getUUID());
        if (pos == null) return;
        // The shop and chest are found again in the Overworld, since the shop may have been
        // deleted meanwhile.
        ServerLevel niveau = joueur.level().getServer().overworld();
        Shop s = de(niveau.getServer()).shops.get(pos.asLong());
        Container c = conteneur(niveau, pos);
        if (s == null || c == null) return; // shop supprime ou coffre disparu
        // Counts returned stacks; every stack that is not the configured item goes back to the
        // player.
        int rendus = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack st = c.getItem(i);
            if (st.isEmpty()) continue;
            // Reserve au shop : l'objet configure seul (quantite libre). Un
            // shop sans objet choisi ne stocke rien : tout revient au joueur,
            // qui doit d'abord cliquer sur son coffre avec l'objet en main.
            if (!s.objet.isEmpty() && idDe(st).equals(s.objet)) continue;
            // The slot is emptied before the stack is given back, so the item is not copied.
            c.setItem(i, ItemStack.EMPTY);
            joueur.getInventory().placeItemBackInInventory(st);
            rendus++;
        }
        // The chest is marked changed, and the player warned, only when something was returned.
        if (rendus > 0) {
            c.setChanged();
            joueur.sendSystemMessage(rouge(s.objet.isEmpty()
                    ? "Choisissez d'abord l'objet du shop (clic gauche avec l'objet en main) : les objets déposés vous ont été rendus."
                    : "Ce shop ne contient que " + nomObjet(s.objet)
                    + " : les autres objets vous ont été rendus."));
        }
        // The stock may have changed, so the cache entry is dropped and the next display update
        // redraws this shop.
        AFFICHES.remove(pos.asLong()); // le stock a peut-etre change : les affichages se recalculent
    }

    // ---- Tick : fins de semaine et affichages -----------------------------------

    /**
     * Toutes les 2 secondes : les affichages des prix ; toutes les 10 secondes :
     * les locations echues et les 48 h de vidage.
     */
    private static void surTick(ServerTickEvent.Post event) {
        // Runs after every server tick and does nothing on most ticks; the tick counter selects
        // when each job runs.
        MinecraftServer serveur = event.getServer();
        int t = serveur.getTickCount();
        Shops donnees = de(serveur);
        ServerLevel niveau = serveur.overworld();

        // Displays update when the tick count ≡ 20 mod 40, every 2 s at 20 ticks per second;
        // rentals are handled when it ≡ 100 mod 200, every 10 s.
        if (t % 40 == 20) donnees.mettreAJourAffichages(niveau);
        if (t % 200 != 100) return;

        long maintenant = System.currentTimeMillis();
        // Iterates over a copy because supprimer removes entries from the map during the loop.
        for (Shop s : new ArrayList<>(donnees.shops.values())) {
            // Les shops de bande et de magasin n'ont pas de location : ils vivent
            // avec leur magasin et leur proprietaire, et disparaissent sinon.
            if (s.deMagasin() || s.deBande()) {
                // A gang or store shop survives only inside an existing store building of the
                // matching kind: a gang building of that gang, with the gang still existing, or a
                // solo building of the same player. A gang shop not tied to a building fails this
                // test and is removed.
                Batiments.Batiment b = Batiments.de(serveur).parNom(s.batiment);
                boolean valide = s.deMagasin() && b != null && b.type.magasin() && b.contient(s.pos)
                        && (s.deBande()
                        ? !b.solo() && b.bande.equalsIgnoreCase(s.bande) && Bandes.de(serveur).parNom(s.bande) != null
                        : b.solo() && b.joueur.equals(s.locataire));
                if (!valide) supprimer(niveau, donnees, s);
                continue;
            }
            // A rental past its end moves to FERME; the tenant is told only if online, and no
            // notice is stored.
            if (s.etat == Etat.ACTIF && maintenant >= s.fin) {
                s.etat = Etat.FERME;
                donnees.setDirty();
                ServerPlayer proprio = serveur.getPlayerList().getPlayer(UUID.fromString(s.locataire));
                if (proprio != null) {
                proprio.sendSystemMessage(rouge("La location de votre shop en " + s.pos.toShortString()
                            + " est terminée : videz-le dans les 48 h, sinon son contenu sera détruit."));
                }
            }
            // 48 h after fin the chest is wiped; the chunk is loaded so the chest can be reached
            // even with no player nearby.
            if (s.etat == Etat.FERME && maintenant >= s.fin + DELAI_VIDAGE) {
                niveau.getChunkAt(s.pos); // charge le chunk pour atteindre le coffre
                Container c = conteneur(niveau, s.pos);
                if (c != null && !c.isEmpty()) {
                    c.clearContent();
                    c.setChanged();
                }
                ServerPlayer proprio = serveur.getPlayerList().getPlayer(UUID.fromString(s.locataire));
                if (proprio != null) {
                    proprio.sendSystemMessage(rouge("Votre ancien shop en " + s.pos.toShortString()
                            + " n'a pas été vidé dans les 48 h : son contenu a été détruit."));
                }
            }
            // Libere le shop une fois le coffre vide, ou le delai de vidage passe
            if (s.etat == Etat.FERME
                    && (maintenant >= s.fin + DELAI_VIDAGE || (niveau.isLoaded(s.pos) && conteneurVide(niveau, s.pos)))) {
                // The shop is freed once the wipe deadline has passed, or as soon as its loaded
                // chest is empty. Example: fin = T, emptied at T + 5 h, freed at the next check,
                // with a relet block for that tenant until about T + 29 h. The key is built before
                // vider clears locataire.
                donnees.delais.put(cleDelai(s.locataire, s.pos), maintenant + DELAI_RELOCATION);
                s.etat = Etat.LIBRE;
                s.vider();
                donnees.setDirty();
            }
        }
        // Drops relet delays that have already ended, so the map does not grow forever.
        donnees.delais.values().removeIf(fin -> fin < maintenant);
    }

    /**
     * A missing chest counts as not empty.
     */
    private static boolean conteneurVide(ServerLevel niveau, BlockPos pos) {
        Container c = conteneur(niveau, pos);
        return c != null && c.isEmpty();
    }

    /** Pose ou remplace les affichages des shops proches d'un joueur, quand leur description change. */
    private void mettreAJourAffichages(ServerLevel niveau) {
        // Redraws only shops whose description changed; a shop in an unloaded chunk or with no
        // player within 48 blocks is skipped and keeps its cached description.
        for (Shop s : shops.values()) {
            if (!niveau.isLoaded(s.pos)) continue;
            // Personne a portee (48 blocs) : on ne decrit pas ce que personne
            // ne verra
            net.minecraft.world.entity.player.Player proche =
                    niveau.getNearestPlayer(s.pos.getX() + 0.5, s.pos.getY(), s.pos.getZ() + 0.5, 48.0, false);
            if (proche == null) continue;
            // Description de l'affichage : l'offre, et si le stock est epuise
            String desc;
            // The description encodes the offer and whether a selling shop is out of stock, for
            // example "VENTE|minecraft:sand|250|true".
            if (s.enService()) {
                desc = s.mode + "|" + s.objet + "|" + s.prix + "|"
                        + (s.mode == Mode.VENTE && stock(conteneur(niveau, s.pos), s.objet) == 0);
            } else if (s.deBande() || s.deMagasin() || s.etat != Etat.LIBRE) {
                // Shop de bande, de magasin ou loue, sans offre : pas d'affichage
                desc = "";
            } else {
                // Shop libre : une etiquette de location.
                desc = "LIBRE";
            }
            // Same description as the last one drawn means the displays are already correct.
            if (desc.equals(AFFICHES.get(s.pos.asLong()))) continue; // deja a jour

            // Old displays are removed first, and an empty description is cached too, so a shop
            // with no offer is not cleared again every 2 s.
            retirerAffichage(niveau, s.pos);
            AFFICHES.put(s.pos.asLong(), desc);
            if (desc.isEmpty()) continue;
            if (desc.equals("LIBRE")) {
                // A free shop only gets a rent label at 1.4 blocks above the chest.
                poserTexte(niveau, s.pos, 1.4, Component.literal("À louer : 50 $ / semaine")
                        .withStyle(ChatFormatting.GOLD));
                continue;
            }
            // An active offer gets the item at 1.4 blocks and the price line above it at 1.95.
            poserObjet(niveau, s.pos, modele(s.objet));
            MutableComponent ligne = s.mode == Mode.VENTE
                    ? Component.literal("Vend " + Compte.format(s.prix))
                    .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                    : Component.literal("Achète " + Compte.format(s.prix))
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
            // The "true" at the end of the description marks a sold-out selling shop.
            if (desc.endsWith("|true")) {
                ligne.append(Component.literal(" (épuisé)").withStyle(ChatFormatting.GRAY));
            }
            poserTexte(niveau, s.pos, 1.95, ligne);
        }
    }

    /**
     * Retire les affichages d'une position. Le chunk doit deja etre charge : on ne
     * force jamais un chargement pour enlever une etiquette.
     */
    private static void retirerAffichage(ServerLevel niveau, BlockPos pos) {
        // The cache entry is cleared even when the chunk is unloaded, so the next display update
        // for this position calls this method again and removes the old entities then.
        AFFICHES.remove(pos.asLong());
        if (!niveau.isLoaded(pos)) return;
        // The box runs from 0.5 to 3 blocks above the chest, covering both display heights; only
        // displays carrying ETIQUETTE are discarded.
        AABB zone = new AABB(pos.getX(), pos.getY() + 0.5, pos.getZ(), pos.getX() + 1, pos.getY() + 3, pos.getZ() + 1);
        for (Display d : niveau.getEntitiesOfClass(Display.class, zone,
                e -> e.entityTags().contains(ETIQUETTE))) d.discard();
    }

    /** L'objet du shop, pose au-dessus du coffre par un ItemDisplay. */
    private static void poserObjet(ServerLevel niveau, BlockPos pos, ItemStack objet) {
        // The display is described as entity NBT and loaded into a new entity, so the item, mode,
        // billboard, range and scale come through the entity's own reading code.
        CompoundTag tag = new CompoundTag();
        RegistryOps<Tag> ops = niveau.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        // One copy of the item is encoded, whatever count the model stack carries.
        tag.put("item", ItemStack.CODEC.encodeStart(ops, objet.copyWithCount(1)).getOrThrow());
        tag.putString("item_display", "fixed");
        // "vertical" : l'affichage pivote autour de l'axe vertical pour faire face au joueur.
        tag.putString("billboard", "vertical");
        tag.putFloat("view_range", PORTEE_OBJET);
        // Objet affiche a demi-taille.
        tag.put("transformation", Transformation.EXTENDED_CODEC.encodeStart(ops,
                new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(0.5f, 0.5f, 0.5f), new Quaternionf())).getOrThrow());

        // Placed at the chest centre, tagged so retirerAffichage can find it, then added to the
        // level.
        Display.ItemDisplay d = new Display.ItemDisplay(EntityTypes.ITEM_DISPLAY, niveau);
        d.load(TagValueInput.create(ProblemReporter.DISCARDING, niveau.registryAccess(), tag));
        d.setPos(pos.getX() + 0.5, pos.getY() + 1.4, pos.getZ() + 0.5);
        d.addTag(ETIQUETTE);
        niveau.addFreshEntity(d);
    }

    /**
     * Same NBT approach as poserObjet for a text display, with "center" billboarding and the
     * height given by the caller.
     */
    private static void poserTexte(ServerLevel niveau, BlockPos pos, double hauteur, Component texte) {
        CompoundTag tag = new CompoundTag();
        RegistryOps<Tag> ops = niveau.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        tag.put("text", ComponentSerialization.CODEC.encodeStart(ops, texte).getOrThrow());
        tag.putString("billboard", "center");
        tag.putFloat("view_range", PORTEE_PRIX);

        Display.TextDisplay d = new Display.TextDisplay(EntityTypes.TEXT_DISPLAY, niveau);
        d.load(TagValueInput.create(ProblemReporter.DISCARDING, niveau.registryAccess(), tag));
        d.setPos(pos.getX() + 0.5, pos.getY() + hauteur, pos.getZ() + 0.5);
        d.addTag(ETIQUETTE);
        niveau.addFreshEntity(d);
    }

    // ---- Connexion ---------------------------------------------------------------

    private static void surConnexion(PlayerEvent.PlayerLoggedInEvent event) {
        // Adds up and removes every pending notice for this player; the money was already credited
        // at sale time, so only the message is sent.
        if (!(event.getEntity() instanceof ServerPlayer joueur)) return;
        Shops donnees = de(joueur.level().getServer());
        long total = 0;
        Iterator<AttenteDto> it = donnees.attentes.iterator();
        while (it.hasNext()) {
            AttenteDto a = it.next();
            if (!a.joueur().equals(joueur.getStringUUID())) continue;
            total += a.montant();
            it.remove();
        }
        if (total > 0) {
            donnees.setDirty();
            joueur.sendSystemMessage(vert("Ventes de vos shops pendant votre absence : "
                    + Compte.format(total) + " (déjà dans votre bourse)."));
        }
    }

    // ---- Commandes ---------------------------------------------------------------

    private static void commandes(RegisterCommandsEvent event) {
        // Registers /shop for players and /wwadmin shop for operators; buttons sent in chat run
        // the /shop subcommands.
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.literal("shop")
                .then(Commands.literal("louer").then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(Shops::louer)))
                .then(Commands.literal("configurer")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .then(Commands.literal("vendre")
                                        .then(Commands.argument("objet", StringArgumentType.string())
                                                .executes(ctx -> configurer(ctx, Mode.VENTE))))
                                .then(Commands.literal("acheter")
                                        .then(Commands.argument("objet", StringArgumentType.string())
                                                .executes(ctx -> configurer(ctx, Mode.ACHAT))))))
                .then(Commands.literal("accepter").executes(Shops::accepter))
                .then(Commands.literal("refuser").executes(ctx -> {
                    ServerPlayer joueur = ctx.getSource().getPlayerOrException();
                    // Refusing removes any pending input, a price, a quantity or a confirmation.
                    return SAISIES.remove(joueur.getUUID()) == null
                            ? non(ctx, "Rien en cours.") : ok(ctx, "Annulé.");
                }))
                .then(Commands.literal("info").executes(Shops::info))
                .then(Commands.literal("creer").executes(ctx -> selectionMagasin(ctx, Choix.MAGASIN_CREER)))
                .then(Commands.literal("supprimer").executes(ctx -> selectionMagasin(ctx, Choix.MAGASIN_SUPPRIMER)))
                .then(Commands.literal("liste").executes(Shops::listeMagasins))
        );

        // The admin branch requires the game-master permission level; its selections are handled
        // by the same right-click code as store selections.
        d.register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("shop")
                        .then(Commands.literal("creer").executes(ctx -> selectionAdmin(ctx, Choix.ADMIN_CREER)))
                        .then(Commands.literal("supprimer").executes(ctx -> selectionAdmin(ctx, Choix.ADMIN_SUPPRIMER)))
                        .then(Commands.literal("liste").executes(ctx -> {
                            // Lists every shop with its state, owner and offer, one message per
                            // shop, and returns their count.
                            Shops donnees = de(ctx.getSource().getServer());
                            if (donnees.shops.isEmpty()) return ok(ctx, "Aucun shop.");
                            for (Shop s : donnees.shops.values()) {
                                ok(ctx, s.pos.toShortString() + " (" + s.ville + ") — "
                                        + (s.deMagasin() ? "magasin « " + s.batiment + " » — " : "")
                                        + (s.deBande() ? "bande " + s.bande : s.etat + (s.nomLocataire.isEmpty() ? "" : " — " + s.nomLocataire))
                                        + (s.enService() ? " — " + (s.mode == Mode.VENTE ? "vend " : "achète ") + nomObjet(s.objet) + " " + Compte.format(s.prix) : ""));
                            }
                            return donnees.shops.size();
                        })))
        );
    }

    /** /shop liste : les shops que le joueur possede dans ses magasins. */
    private static int listeMagasins(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Lists store shops only: a gang store shop is shown to every member of that gang, a solo
        // one to its tenant.
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        Bandes.Bande bande = bandeDe(joueur);
        Shops donnees = de(ctx.getSource().getServer());
        int n = 0;
        for (Shop s : donnees.shops.values()) {
            if (!s.deMagasin()) continue;
            boolean mien = s.deBande()
                    ? bande != null && bande.nom.equalsIgnoreCase(s.bande)
                    : s.locataire.equals(joueur.getStringUUID());
            if (!mien) continue;
            n++;
            ok(ctx, "« " + s.batiment + " » " + s.pos.toShortString()
                    + (s.deBande() ? " (bande)" : "")
                    + " — " + (s.enService()
                    ? (s.mode == Mode.VENTE ? "vend " : "achète ") + nomObjet(s.objet) + " à " + Compte.format(s.prix)
                    : "pas encore en service"));
        }
        // The command returns the number of shops listed, or 1 after the hint when none are found.
        if (n == 0) return ok(ctx, "Aucun shop de magasin. Louez un magasin (10 shops) ou un petit magasin (5 shops), puis /shop creer.");
        return n;
    }

    /**
     * The command permission is the only check; the clicked block is checked later in
     * selectionner.
     */
    private static int selectionAdmin(CommandContext<CommandSourceStack> ctx, Choix choix) throws CommandSyntaxException {
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        SELECTION.put(joueur.getUUID(), new Selection(choix, ""));
        return ok(ctx, "Faites un clic droit sur le coffre à "
                + (choix == Choix.ADMIN_CREER ? "transformer en shop." : "retirer des shops."));
    }

    /**
     * No ownership check here; selectionner checks the building and the player's rights on the
     * click.
     */
    private static int selectionMagasin(CommandContext<CommandSourceStack> ctx, Choix choix) throws CommandSyntaxException {
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        SELECTION.put(joueur.getUUID(), new Selection(choix, ""));
        return ok(ctx, choix == Choix.MAGASIN_CREER
                ? "Faites un clic droit sur un coffre de votre magasin (ou petit magasin)."
                : "Faites un clic droit sur le shop de votre magasin à supprimer.");
    }

    /** /shop louer <pos> — loue un shop libre pour une semaine. */
    private static int louer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Rents a free ordinary shop; every check from proposerLocation is repeated because the
        // command can be typed directly.
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        BlockPos pos = BlockPosArgument.getBlockPos(ctx, "pos");
        Shops donnees = de(ctx.getSource().getServer());
        Shop s = donnees.shops.get(pos.asLong());
        if (s == null || s.deBande() || s.deMagasin()) return non(ctx, "Ce n'est pas un shop à louer.");
        // The 6-block distance is measured from the player's position to the chest centre.
        if (joueur.position().distanceTo(Vec3.atCenterOf(pos)) > DISTANCE_ACHAT) {
            return non(ctx, "Approchez-vous du coffre.");
        }
        long maintenant = System.currentTimeMillis();
        if (s.etat != Etat.LIBRE) return non(ctx, "Ce shop n'est pas libre.");
        Long delai = donnees.delais.get(cleDelai(joueur.getStringUUID(), pos));
        if (delai != null && delai > maintenant) {
            return non(ctx, "Vous pourrez relouer ce shop dans " + heures(delai - maintenant) + ".");
        }
        if (donnees.loues(joueur.getStringUUID()) >= LOCATIONS_MAX) {
            return non(ctx, "Vous louez déjà " + LOCATIONS_MAX + " shops (le maximum, toutes villes confondues).");
        }

        // Le loyer est pris sur le compte de la ville du shop, le reste dans la bourse.
        String ville = s.ville.isEmpty() ? null : s.ville;
        // Banque takes the rent from the town account first and the rest from the purse; a null
        // result means the two together fall short and nothing is charged.
        long[] paye = Banque.pour(joueur).payerVilleEtBourse(joueur, ville, LOYER);
        if (paye == null) {
            return non(ctx, ville == null
                    ? "Il faut 50 $ dans votre bourse."
                    : "Il faut 50 $ : votre compte de " + s.ville
                    + " et votre bourse ne suffisent pas.");
        }
        // The old offer is cleared before the new tenant is set, so a rented shop always starts
        // with no offer.
        s.vider();
        s.locataire = joueur.getStringUUID();
        s.nomLocataire = joueur.getName().getString();
        s.etat = Etat.ACTIF;
        // The rental ends exactly one week after now, with no extension.
        s.fin = maintenant + SEMAINE;
        donnees.setDirty();
        // Clears the cached "LIBRE" description so the rent label is removed on the next display
        // update.
        AFFICHES.remove(s.pos.asLong());
        return ok(ctx, "Shop loué jusqu'au " + date(s.fin) + " (" + Banque.detailPaiement(paye, s.ville) + ", sans prolongation)."
                + " Faites un clic gauche sur le coffre avec l'objet en main"
                + " pour choisir ce qu'il vend ou achète.");
    }

    /**
     * Second step of configuration, run by the VENDRE and ACHETER buttons: it checks rights and
     * the item, then waits for the price in chat.
     */
    private static int configurer(CommandContext<CommandSourceStack> ctx, Mode mode) throws CommandSyntaxException {
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        BlockPos pos = BlockPosArgument.getBlockPos(ctx, "pos");
        String objet = StringArgumentType.getString(ctx, "objet");
        Shops donnees = de(ctx.getSource().getServer());
        Shop s = donnees.shops.get(pos.asLong());
        if (s == null || !gere(joueur, s) || s.etat != Etat.ACTIF) {
            return non(ctx, "Vous ne gérez pas ce shop.");
        }
        // Only item ids known to the registry are accepted.
        if (!BuiltInRegistries.ITEM.containsKey(Identifier.parse(objet))) {
            return non(ctx, "Objet inconnu.");
        }
        String erreur = changementPossible(joueur, s, objet);
        if (erreur != null) {
            return non(ctx, erreur);
        }
        // A new price input replaces any pending input of this player, including a trade
        // confirmation.
        SAISIES.put(joueur.getUUID(), new SaisiePrix(pos.immutable(), mode, objet,
                System.currentTimeMillis() + DELAI_SAISIE));
        return ok(ctx, (mode == Mode.VENTE ? "Saisissez le prix de vente unitaire" : "Saisissez le prix d'achat unitaire")
                + " de " + nomObjet(objet) + " en dollars dans le chat (ou « annuler »).");
    }

    /**
     * Describes the shop the player is looking at, as a left click would.
     */
    private static int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        Shop s = vise(joueur, de(ctx.getSource().getServer()));
        if (s == null) return non(ctx, "Regardez un shop.");
        decrire(joueur, s);
        return 1;
    }

    /** Le shop regarde a moins de 5 blocs, s'il y en a un. */
    private static Shop vise(ServerPlayer joueur, Shops donnees) {
        // Picks within 5 blocks without fluids; a hit that is not a block, or a block that is not
        // a shop, gives null.
        HitResult hit = joueur.pick(5.0, 1.0f, false);
        if (hit instanceof BlockHitResult bh && hit.getType() == HitResult.Type.BLOCK) {
            return donnees.shops.get(bh.getBlockPos().asLong());
        }
        return null;
    }

    // ---- Outils ------------------------------------------------------------------

    private static Container conteneur(ServerLevel niveau, BlockPos pos) {
        // For a chest block, ChestBlock.getContainer returns the combined container of a double
        // chest, so stock and space cover both halves; any other container block falls back to its
        // block entity.
        BlockState etat = niveau.getBlockState(pos);
        if (etat.getBlock() instanceof ChestBlock cb) {
            Container c = ChestBlock.getContainer(cb, etat, niveau, pos, true);
            if (c != null) return c;
        }
        return niveau.getBlockEntity(pos) instanceof Container c ? c : null;
    }

    /**
     * Registry id such as "minecraft:sand"; this is the format stored in Shop.objet.
     */
    private static String idDe(ItemStack st) {
        return BuiltInRegistries.ITEM.getKey(st.getItem()).toString();
    }

    /**
     * Default stack of the item with that id; it is the "plain" model used for matching, display
     * and insertion.
     */
    private static ItemStack modele(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id)).getDefaultInstance();
    }

    /**
     * Display name of the item, taken from its default stack.
     */
    private static String nomObjet(String id) {
        return modele(id).getHoverName().getString();
    }

    /**
     * Counts every stack with this id whatever its components, unlike possedes, which needs exact
     * plain copies; a missing chest has a stock of 0.
     */
    private static int stock(Container c, String id) {
        if (c == null) return 0;
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack st = c.getItem(i);
            if (!st.isEmpty() && idDe(st).equals(id)) n += st.getCount();
        }
        return n;
    }

    /**
     * Stock of the shop's own item in its Overworld chest.
     */
    private static int stock(ServerPlayer joueur, Shop s) {
        return stock(conteneur(joueur.level().getServer().overworld(), s.pos), s.objet);
    }

    /** Les objets d'un joueur "de base" : neufs, sans enchantement ni attributs. */
    private static int possedes(ServerPlayer joueur, String id) {
        // Counts only stacks with the same item and components as the default instance, skipping
        // the equipment slots.
        ItemStack modele = modele(id);
        int n = 0;
        for (ItemStack st : joueur.getInventory().getNonEquipmentItems()) {
            if (ItemStack.isSameItemSameComponents(st, modele)) n += st.getCount();
        }
        return n;
    }

    /**
     * Takes the quantity from matching plain stacks in slot order; the caller has already checked
     * that the player holds enough.
     */
    private static void retirerDeInventaire(ServerPlayer joueur, String id, int quantite) {
        ItemStack modele = modele(id);
        NonNullList<ItemStack> items = joueur.getInventory().getNonEquipmentItems();
        for (int i = 0; i < items.size() && quantite > 0; i++) {
            ItemStack st = items.get(i);
            if (!ItemStack.isSameItemSameComponents(st, modele)) continue;
            int pris = Math.min(quantite, st.getCount());
            st.shrink(pris);
            quantite -= pris;
        }
        joueur.getInventory().setChanged();
    }

    /**
     * Free room for the model: a full stack size per empty slot plus the gap in each matching
     * stack. Example with sand: 2 empty slots and a stack of 50 give 64 + 64 + 14 = 142.
     */
    private static int place(Container c, ItemStack modele) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack st = c.getItem(i);
            if (st.isEmpty()) n += modele.getMaxStackSize();
            else if (ItemStack.isSameItemSameComponents(st, modele)) {
                n += Math.max(0, st.getMaxStackSize() - st.getCount());
            }
        }
        return n;
    }

    /**
     * First tops up matching stacks, then fills empty slots with new stacks of at most one stack
     * size each, the same order of room that place counts.
     */
    private static void inserer(Container c, ItemStack modele, int quantite) {
        for (int i = 0; i < c.getContainerSize() && quantite > 0; i++) {
            ItemStack st = c.getItem(i);
            if (!st.isEmpty() && ItemStack.isSameItemSameComponents(st, modele)) {
                int ajout = Math.min(quantite, st.getMaxStackSize() - st.getCount());
                if (ajout > 0) {
                    st.grow(ajout);
                    quantite -= ajout;
                }
            }
        }
        for (int i = 0; i < c.getContainerSize() && quantite > 0; i++) {
            if (c.getItem(i).isEmpty()) {
                int ajout = Math.min(quantite, modele.getMaxStackSize());
                c.setItem(i, modele.copyWithCount(ajout));
                quantite -= ajout;
            }
        }
        c.setChanged();
    }

    /**
     * Splits the needed counts off matching stacks by id, leaving the rest in the chest, and
     * returns the pieces taken.
     */
    private static List<ItemStack> retirerDuConteneur(Container c, String id, int quantite) {
        List<ItemStack> pris = new ArrayList<>();
        for (int i = 0; i < c.getContainerSize() && quantite > 0; i++) {
            ItemStack st = c.getItem(i);
            if (st.isEmpty() || !idDe(st).equals(id)) continue;
            int n = Math.min(quantite, st.getCount());
            pris.add(st.split(n));
            quantite -= n;
        }
        c.setChanged();
        return pris;
    }

    /**
     * Bold coloured text that runs the given command when clicked and shows the hover text on
     * mouse-over.
     */
    private static MutableComponent bouton(String texte, String commande, ChatFormatting couleur, String survol) {
        return Component.literal(texte)
                .withStyle(s -> s.withColor(couleur).withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand(commande))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal(survol))));
    }

    /** Duree restante en heures pleines, arrondie vers le haut (pour "dans 2 h"). */
    private static String heures(long ms) {
        // Rounds up to whole hours: 90 min gives (5,400,000 + 3,599,999) / 3,600,000 = 2, so "2
        // h"; exactly one hour gives "1 h".
        return ((ms + 3_599_999) / 3_600_000) + " h";
    }

    /**
     * Day/month and hour-minute format, in a fixed time zone rather than the server's default.
     */
    private static String date(long ms) {
        return DateTimeFormatter.ofPattern("d/MM 'à' HH'h'mm")
                .format(Instant.ofEpochMilli(ms).atZone(ZoneId.of("Europe/Paris")));
    }

    private static Component rouge(String m) { return Component.literal(m).withStyle(ChatFormatting.RED); }
    private static Component vert(String m) { return Component.literal(m).withStyle(ChatFormatting.GREEN); }
    private static Component gris(String m) { return Component.literal(m).withStyle(ChatFormatting.GRAY); }

    /**
     * Returns 1 as the command result, which listing commands also use for each line sent.
     */
    private static int ok(CommandContext<CommandSourceStack> ctx, String m) {
        ctx.getSource().sendSuccess(() -> vert(m), false);
        return 1;
    }

    /**
     * Returns 0 as the command result after sending the failure message.
     */
    private static int non(CommandContext<CommandSourceStack> ctx, String m) {
        ctx.getSource().sendFailure(Component.literal(m));
        return 0;
    }

    /**
     * The four actions a pending selection can run on the next right click.
     */
    private enum Choix { ADMIN_CREER, ADMIN_SUPPRIMER, MAGASIN_CREER, MAGASIN_SUPPRIMER }

    /**
     * The second field is always "" in every Selection created by this class.
     */
    private record Selection(Choix choix, String bande) {}

    /** Le gerant a choisi l'offre : on attend qu'il tape le prix dans le chat. */
    private record SaisiePrix(BlockPos pos, Mode mode, String objet, long expire) {}

    /** Un achat ou une vente en cours : quantite 0 tant qu'elle n'a pas ete saisie. */
    private record Transaction(BlockPos pos, Mode mode, String objet, long prixUnitaire, int quantite, long expire) {}

    /** Le maximum realisable d'une offre, et pourquoi pas davantage. */
    private record Possible(int quantite, String raison) {}
}
