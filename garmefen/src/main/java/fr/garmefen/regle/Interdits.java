package fr.garmefen.regle;

import fr.garmefen.monde.Carte;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Filtres d'interdiction (items, blocs, créatures, dimension) par motifs, enregistrés via le bus. */
public final class Interdits {

    private Interdits() {}

    /** Items interdits : motifs sur le chemin de l'identifiant Minecraft d'un objet ou d'un bloc. */
    private static final List<Pattern> MOTIFS = Stream.of(
            "^(golden|diamond|netherite)_(sword|pickaxe|axe|shovel|hoe|spear)$", // armes et outils or/diamant/netherite
            "^netherite_",                                                         // tout netherite

            "^(chainmail|diamond|copper)_(helmet|chestplate|leggings|boots)$",     // chaîne/diamant/cuivre
            "^turtle_helmet$", "^wolf_armor$", "^(iron|golden|diamond|netherite|copper)_horse_armor$",
            "nautilus",

            "^elytra$", "shulker",                                                 // elytra + boîte shulker

            "^respawn_anchor$",                                                    // ancre du Nether
            "^(ominous_)?vault$", "trial_key$", "^ominous_bottle$",                // chambre des épreuves
            "golem",  // couvre les golems et leurs œufs

            "^redstone($|_block$|_torch$|_wall_torch$|_lamp$|_wire$)",             // redstone + dérivés
            "^(repeater|comparator|observer|piston|sticky_piston|piston_head|moving_piston"
                    + "|dispenser|dropper|hopper|hopper_minecart|crafter|lever|tripwire_hook"
                    + "|daylight_detector|target|sculk_sensor|calibrated_sculk_sensor|trapped_chest"
                    + "|powered_rail|detector_rail|activator_rail)$",
            "_pressure_plate$", "_button$", "copper_bulb$",                        // plaques/boutons, bulb

            "^(enchanting_table|enchanted_book|experience_bottle)$",               // enchantement
            "^spectral_arrow$",                                                    // flèche spectrale

            // L'End : objets de transport et d'endgame
            "^(ender_pearl|ender_eye|end_portal_frame|ender_chest|chorus_fruit"
                    + "|end_crystal|dragon_egg)$",

            // Œufs de spawn des entités interdites
            "^allay_spawn_egg$", "^iron_golem_spawn_egg$", "^snow_golem_spawn_egg$", "^copper_golem_spawn_egg$",
            "^villager_spawn_egg$", "^wandering_trader_spawn_egg$", "^trader_llama_spawn_egg$",
            "^zombie_villager_spawn_egg$", "^pillager_spawn_egg$", "^vindicator_spawn_egg$", "^evoker_spawn_egg$",
            "^ravager_spawn_egg$", "^vex_spawn_egg$", "^illusioner_spawn_egg$", "^witch_spawn_egg$",
            "^shulker_spawn_egg$", "^guardian_spawn_egg$", "^elder_guardian_spawn_egg$", "^warden_spawn_egg$",
            "^breeze_spawn_egg$", "^enderman_spawn_egg$", "^endermite_spawn_egg$", "^ender_dragon_spawn_egg$",
            "^wither_spawn_egg$", "^wither_skeleton_spawn_egg$", "^blaze_spawn_egg$", "^ghast_spawn_egg$",
            "^happy_ghast_spawn_egg$", "^magma_cube_spawn_egg$", "^hoglin_spawn_egg$", "^zoglin_spawn_egg$",
            "^piglin_spawn_egg$", "^piglin_brute_spawn_egg$", "^zombified_piglin_spawn_egg$", "^strider_spawn_egg$",
            "^skeleton_horse_spawn_egg$", "^zombie_horse_spawn_egg$", "^nautilus_spawn_egg$", "^zombie_nautilus_spawn_egg$"
    ).map(Pattern::compile).toList();

    /**
     * Créatures (EntityType) interdites : leur entrée dans le monde est
     * annulée, quelle que soit la source.
     */
    private static final Set<String> ENTITES = Set.of(
            "allay", "iron_golem", "snow_golem", "copper_golem", "villager", "wandering_trader",
            "trader_llama", "zombie_villager", "pillager", "vindicator", "evoker", "ravager",
            "vex", "illusioner", "witch", "shulker", "guardian", "elder_guardian", "warden", "breeze",
            "enderman", "endermite", "ender_dragon", "wither", "wither_skeleton", "blaze", "ghast",
            "happy_ghast", "magma_cube", "hoglin", "zoglin", "piglin", "piglin_brute",
            "zombified_piglin", "strider", "skeleton_horse", "zombie_horse", "nautilus", "zombie_nautilus",
            // projectiles et effets :
            "shulker_bullet", "wither_skull", "end_crystal", "ender_pearl", "eye_of_ender",
            "dragon_fireball", "evoker_fangs", "experience_bottle", "small_fireball", "fireball",
            // autres monstres :
            "bogged", "giant",
            "slime", "sulfur_cube",
            "phantom", "silverfish", "creaking", "camel_husk"
    );

    /** Monstres admis seulement hors des zones protégées de la carte ; leur butin est réduit aux os. */
    private static final Set<String> HORS_CARTE = Set.of(
            "skeleton", "stray", "parched", "zombie", "husk", "drowned");

    private static boolean horsCarteSeulement(EntityType<?> t) {
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(t);
        return "minecraft".equals(id.getNamespace()) && HORS_CARTE.contains(id.getPath());
    }

    /** Identifiants des potions de poison. */
    private static final Set<String> POISONS = Set.of("poison", "long_poison", "strong_poison");

    /**
     * Patterns are tested with find(), so unanchored ones such as "golem", "shulker" or "nautilus"
     * match anywhere in the path. For example, "shulker_shell" and "iron_golem_spawn_egg" are both
     * banned.
     */
    public static boolean idInterdit(String chemin) {
        for (Pattern p : MOTIFS) {
            if (p.matcher(chemin).find()) return true;
        }
        return false;
    }

    /**
     * L'item est-il proscrit ? Les potions autres que l'eau le sont, ainsi que
     * toutes les potions lancées, persistantes et les flèches à effet.
     */
    public static boolean objet(ItemStack s) {
        if (s.isEmpty()) return false;
        var id = BuiltInRegistries.ITEM.getKey(s.getItem());
        // Items from other namespaces are never banned here, not even by the potion rules.
        if (!"minecraft".equals(id.getNamespace())) return false;
        String c = id.getPath();
        if (c.equals("potion") || c.equals("splash_potion") || c.equals("lingering_potion") || c.equals("tipped_arrow")) {
            PotionContents pc = s.get(DataComponents.POTION_CONTENTS);
            // A potion with no contents counts as water. A potion without a registry key becomes
            // "?", which is not "water", so it is banned.
            String p = (pc == null) ? "water"
                    : pc.potion().map(h -> h.unwrapKey().map(k -> k.identifier().getPath()).orElse("?")).orElse("?");
            // A plain water bottle passes, while any other drinkable potion is banned. Splash,
            // lingering and tipped arrows are banned even when they hold water.
            if (c.equals("potion")) return !p.equals("water"); // seule l'eau claire est autorisée
            return true; // lancées et fléchettes : interdites quel que soit le contenu
        }
        return idInterdit(c);
    }

    public static boolean bloc(Block b) {
        var id = BuiltInRegistries.BLOCK.getKey(b);
        return "minecraft".equals(id.getNamespace()) && idInterdit(id.getPath());
    }

    public static boolean creature(EntityType<?> t) {
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(t);
        return "minecraft".equals(id.getNamespace()) && ENTITES.contains(id.getPath());
    }

    /**
     * Retire tout ce qui est interdit dans un inventaire ; enlève les
     * enchantements des autres objets (l'objet reste).
     * Retourne vrai s'il y a eu un changement (à propager au client).
     */
    private static boolean nettoyer(Container c) {
        boolean change = false;
        // The |= operator does not short-circuit, so every slot is cleaned even after the first
        // change.
        for (int i = 0; i < c.getContainerSize(); i++) change |= nettoyerPile(c, i);
        return change;
    }

    /** Nettoie une pile : proscrite → retirée ; sinon enchantements enlevés. */
    private static boolean nettoyerPile(Container c, int i) {
        ItemStack s = c.getItem(i);
        if (s.isEmpty()) return false;
        // A banned stack is removed whole, whatever its count.
        if (objet(s)) { c.setItem(i, ItemStack.EMPTY); return true; }
        return desenchanter(s);
    }

    /** Retire les enchantements (y compris stockés) ; l'objet reste. */
    static boolean desenchanter(ItemStack s) {
        boolean change = false;
        ItemEnchantments e = s.get(DataComponents.ENCHANTMENTS);
        // An empty enchantment component is left alone and does not count as a change. Stored
        // enchantments are removed whenever the component is present.
        if (e != null && !e.isEmpty()) { s.remove(DataComponents.ENCHANTMENTS); change = true; }
        if (s.has(DataComponents.STORED_ENCHANTMENTS)) { s.remove(DataComponents.STORED_ENCHANTMENTS); change = true; }
        return change;
    }

    /** Enregistre les écouteurs de filtres sur le bus d'événements NeoForge. */
    public static void enregistrer() {
        IEventBus bus = NeoForge.EVENT_BUS;

        // Défensif : retire périodiquement tout item proscrit d'un joueur.
        bus.addListener(Interdits::surTickJoueur);
        // Teste/nettoie aussi à chaque ouverture de menu (inventaire, coffre…).
        bus.addListener(Interdits::surOuverture);

        // HIGHEST lets these bans cancel the event before other listeners react to it.
        bus.addListener(EventPriority.HIGHEST, Interdits::surEntree);
        bus.addListener(EventPriority.HIGHEST, Interdits::surDimension);
        bus.addListener(EventPriority.HIGHEST, Interdits::surPose);
        bus.addListener(EventPriority.HIGHEST, Interdits::surClicObjet);
        bus.addListener(EventPriority.HIGHEST, Interdits::surClicBloc);
        bus.addListener(EventPriority.HIGHEST, Interdits::surPortail);
        // Butin : mobs hors-carte = os uniquement → LOWEST, après ajouts de butin.
        bus.addListener(EventPriority.LOWEST, Interdits::surButinMonstre);
    }

    /**
     * Filet de sécurité : toutes les secondes, on retire de l'inventaire de
     * chaque joueur non créatif tout objet interdit et tout enchantement.
     */
    private static void surTickJoueur(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Runs once every 20 ticks (one second at 20 ticks per second), on ticks where the count
        // ends in 7 modulo 20. Creative players are never cleaned.
        if (p.isCreative() || p.tickCount % 20 != 7) return;
        // Seul l'inventaire joueur est surveillé ici (les conteneurs sont couverts par surOuverture).
        if (nettoyer(p.getInventory())) p.containerMenu.broadcastChanges();
    }

    private static void surOuverture(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || p.isCreative()) return;
        // Every slot of the opened menu is cleaned, not just the container's own slots.
        for (Slot slot : event.getContainer().slots) {
            ItemStack s = slot.getItem();
            if (s.isEmpty()) continue;
            if (objet(s)) { slot.set(ItemStack.EMPTY); continue; } // proscrit : retiré
            if (desenchanter(s)) slot.setChanged(); // enchantement : enlevé, objet conservé
        }
        // Sent on every opening, even when nothing changed.
        event.getContainer().broadcastChanges();
    }

    private static void surEntree(EntityJoinLevelEvent event) {
        Entity e = event.getEntity();
        // Players joining a level are never filtered here.
        if (e instanceof Player) return;
        if (e instanceof ItemEntity ie) {
            ItemStack s = ie.getItem();
            // A banned item entity never appears. An allowed one loses its enchantments, and
            // setItem pushes the changed stack back onto the entity.
            if (objet(s)) event.setCanceled(true);
            else if (desenchanter(s)) ie.setItem(s); // enchantement : on retire, l'entité reste
            // Item entities stop here and never reach the creature checks.
            return;
        }
        if (creature(e.getType())) {
            event.setCanceled(true);
        } else if (horsCarteSeulement(e.getType())
                && Carte.protegee(event.getLevel(), e.getBlockX(), e.getBlockZ())) {
            event.setCanceled(true); // monstre admis seulement hors des zones protégées
        }
    }

    /** Les monstres hors-carte ne lâchent que des os : tout autre butin est retiré. */
    private static void surButinMonstre(LivingDropsEvent event) {
        if (!horsCarteSeulement(event.getEntity().getType())) return;
        // Runs at LOWEST so that drops added by other listeners are filtered too. A skeleton keeps
        // its bones and loses its arrows, while a zombie drops nothing.
        event.getDrops().removeIf(ie -> !ie.getItem().is(Items.BONE));
    }

    /** Le Nether et l'End sont inaccessibles : tout voyage hors de l'Overworld est annulé. */
    private static void surDimension(EntityTravelToDimensionEvent event) {
        // This applies to every entity, not just players, and to any destination other than the
        // Overworld.
        if (event.getDimension() != Level.OVERWORLD) {
            event.setCanceled(true);
        }
    }

    /** Aucun portail ne s'allume. */
    private static void surPortail(BlockEvent.PortalSpawnEvent event) {
        // Cancelled with no condition, whatever the portal type or location.
        event.setCanceled(true);
    }

    private static void surPose(BlockEvent.EntityPlaceEvent event) {
        // Only creative players are exempt. Placements by non-player entities are still checked.
        if (event.getEntity() instanceof Player p && p.isCreative()) return;
        if (bloc(event.getPlacedBlock().getBlock())) event.setCanceled(true);
    }

    // Empêche l'usage d'un objet proscrit au clic droit.
    private static void surClicObjet(PlayerInteractEvent.RightClickItem event) {
        // Creative players may use banned items.
        if (event.getEntity().isCreative()) return;
        if (objet(event.getItemStack())) {
            event.setCanceled(true);
            // The FAIL result stops the vanilla use action as well as other handlers.
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    private static void surClicBloc(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity().isCreative()) return;
        // Same rule as the right-click in the air: a banned item held while clicking a block is
        // refused, and creative players are exempt.
        if (objet(event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }
}
