package fr.garmefen.monde;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Petites choses retirees du jeu :
 *  - pas de creepers, villageois, marchands ambulants ni lamas de marchand ;
 *  - pas d'autre dimension que l'Overworld, pas de portails ;
 *  - la glace cassee hors creatif ne laisse pas d'eau ;
 *  - pas de sources d'eau infinies ;
 *  - le minerai de redstone ne donne que de la pierre.
 */
public final class Retraits {

    private Retraits() {}

    private static final Set<String> CREATURES_RETIREES =
        Set.of("minecraft:creeper", "minecraft:villager",
            "minecraft:wandering_trader", "minecraft:trader_llama");

    public static void enregistrer() {
        IEventBus bus = NeoForge.EVENT_BUS;

        bus.addListener(Retraits::surApparition);
        bus.addListener(Retraits::surVoyage);
        // Aucun portail ne peut s'allumer.
        bus.addListener((BlockEvent.PortalSpawnEvent e) -> e.setCanceled(true));
        bus.addListener(Retraits::surDemarrage);
        bus.addListener(Retraits::surCasse);
        bus.addListener(Retraits::surDrops);
    }

    private static void surApparition(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        String id = BuiltInRegistries.ENTITY_TYPE
            .getKey(event.getEntity().getType()).toString();
        // Entities are compared by their registry id.
        if (CREATURES_RETIREES.contains(id)) event.setCanceled(true);
    }

    private static void surVoyage(EntityTravelToDimensionEvent event) {
        // Any dimension other than the Overworld is refused, for every entity.
        if (event.getDimension() != Level.OVERWORLD) {
            event.setCanceled(true);
        }
    }

    private static void surDemarrage(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // Set at every server start, so a value changed during play is reset on restart.
        server.getGameRules().set(GameRules.WATER_SOURCE_CONVERSION, false, server);
    }

    /** La glace cassee hors creatif disparait sans laisser d'eau. */
    private static void surCasse(BreakBlockEvent event) {
        // Does nothing if another listener already cancelled the break.
        if (event.isCanceled() || !(event.getLevel() instanceof Level level) || level.isClientSide()) return;
        if (!event.getState().is(Blocks.ICE)) return;
        Player p = event.getPlayer();
        if (p != null && p.isCreative()) return;
        // Cancelling the normal break stops the ice from leaving water. destroyBlock with false
        // then removes it without any drop.
        event.setCanceled(true);
        level.destroyBlock(event.getPos(), false, p);
    }

    /** Le minerai de redstone donne de la cobblestone (ou de la cobbled deepslate), sans experience. */
    private static void surDrops(BlockDropsEvent event) {
        if (!event.getState().is(Blocks.REDSTONE_ORE) && !event.getState().is(Blocks.DEEPSLATE_REDSTONE_ORE)) return;
        // The normal drops and the experience are replaced by a single stone item placed at the
        // centre of the block.
        event.getDrops().clear();
        event.setDroppedExperience(0);
        BlockPos p = event.getPos();
        event.getDrops().add(new ItemEntity(
            event.getLevel(), p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
            new ItemStack(event.getState().is(Blocks.REDSTONE_ORE) ? Items.COBBLESTONE : Items.COBBLED_DEEPSLATE)));
    }
}
