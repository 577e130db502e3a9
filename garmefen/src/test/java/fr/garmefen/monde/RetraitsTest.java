/*
 * Tests of vanilla features that the mod takes out, plus gold panning. Creepers are refused when
 * added to the world, water source conversion is off, and breaking ice in survival removes it
 * without leaving water. Redstone ore drops a single cobblestone and no experience. A bowl used
 * while standing in water yields either sand or a gold nugget, with a wait between tries. Each
 * check posts the NeoForge event directly and reads whether it was cancelled or how it was
 * changed.
 */
package fr.garmefen.monde;

import static org.junit.jupiter.api.Assertions.*;

import fr.garmefen.Partie;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.Test;

/** Ce qui est retiré du jeu, et l'orpaillage. */
class RetraitsTest extends Partie {

    @Test
    void creaturesEauGlaceEtRedstone() {
        ServerLevel level = serveur.overworld();
        // Le creeper n'est pas fourni par la doublure du jeu : on déclare son type sous son identifiant.
        Identifier id = Identifier.withDefaultNamespace("creeper");
        // The registry outlives a single test in the same JVM, so the type is registered only when
        // it is absent; registering the same id twice would fail.
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id))
            Registry.register(BuiltInRegistries.ENTITY_TYPE, id, EntityType.Builder.of(Interaction::new, MobCategory.MONSTER)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
        // The type is built on the Interaction entity class, so the refusal here rests on the
        // creeper id rather than on creeper behaviour.
        assertFalse(level.addFreshEntity(BuiltInRegistries.ENTITY_TYPE.getValue(id).create(level, EntitySpawnReason.NATURAL)));
        assertTrue(level.addFreshEntity(EntityTypes.WOLF.create(level, EntitySpawnReason.NATURAL)));
        assertFalse(serveur.getGameRules().get(GameRules.WATER_SOURCE_CONVERSION));

        // La glace cassée disparaît sans eau ; en créatif, le jeu suit son cours.
        ServerPlayer p = joueur("Trappeur");
        BlockPos pos = new BlockPos(-50, 63, -50);
        level.setBlock(pos, Blocks.ICE.defaultBlockState(), Block.UPDATE_ALL);
        // The event is cancelled, yet the block is air afterwards: the handler removes the ice
        // itself so that no water is left.
        assertTrue(NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, Blocks.ICE.defaultBlockState(), p)).isCanceled());
        assertTrue(level.getBlockState(pos).isAir());
        p.setGameMode(ServerPlayer.GameType.CREATIVE);
        assertFalse(NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, Blocks.ICE.defaultBlockState(), p)).isCanceled());

        // A mutable list is needed because the handler swaps its contents; List.of on its own
        // would reject the change.
        List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(level, 0, 64, 0, new ItemStack(Items.DIAMOND))));
        BlockDropsEvent e = NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, pos, Blocks.REDSTONE_ORE.defaultBlockState(), drops, p, 5));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(Items.COBBLESTONE));
        // The event's experience was 5 and the handler sets it to 0, while the diamond drop is
        // replaced by one cobblestone.
        assertEquals(0, e.getDroppedExperience());
    }

    @Test
    void orpaillageDansLEau() {
        ServerPlayer p = joueur("Orpailleur");
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOWL));
        // Hors de l'eau, le bol reste un bol.
        assertFalse(clic(p));
        p.setInWater(true);
        int essais = 0;
        // Each try either gives a nugget or reports sand, so the loop repeats until a nugget
        // appears, with at most 300 tries to keep a failing run bounded.
        while (essais++ < 300 && !dernier(p).startsWith("Une pépite")) {
            int avant = p.received.size();
            assertTrue(clic(p));
            assertTrue(dernier(p).startsWith("Une pépite") || dernier(p).equals("Rien que du sable…"));
            // Pendant les 3 s d'attente, le clic ne donne rien.
            assertTrue(clic(p));
            // Only the first click adds a message; the click during the wait is cancelled
            // silently.
            assertEquals(avant + 1, p.received.size());
            // Waiting out DUREE_TICKS ends the delay so the next try is accepted.
            ticks(Orpaillage.DUREE_TICKS);
        }
        assertTrue(dernier(p).startsWith("Une pépite"));
        assertTrue(p.getInventory().getNonEquipmentItems().stream().anyMatch(s -> s.is(Items.GOLD_NUGGET)));
    }

    private static boolean clic(ServerPlayer p) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled();
    }

    private static String dernier(ServerPlayer p) {
        // Returns the empty string when nothing was received, so the startsWith checks never run
        // on an empty list.
        return p.received.isEmpty() ? "" : p.received.get(p.received.size() - 1);
    }
}
