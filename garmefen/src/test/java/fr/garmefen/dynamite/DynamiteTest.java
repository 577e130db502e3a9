/*
 * Covers dynamite lit only by flint and steel, whether placed as a block or thrown from the hand
 * with the lighter in the off-hand, and the rule that explosions break no blocks in the overworld
 * but still do in another dimension. Lit dynamite appears as DynamiteAllumee entities, which
 * allumees finds near a position; fuse timing is checked by ticking up to MECHE_POSEE.
 */
package fr.garmefen.dynamite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** La dynamite plantée puis allumée, la dynamite lancée, et les explosions de l'Overworld. */
class DynamiteTest extends Partie {

    /**
     * Finds lit dynamite entities within 3 blocks of the position.
     */
    static List<DynamiteAllumee> allumees(ServerLevel sl, BlockPos pos) {
        return sl.getEntitiesOfClass(DynamiteAllumee.class, new AABB(pos).inflate(3));
    }

    @Test
    void dynamitePlanteeAllumeeAuBriquet() {
        ServerPlayer bob = joueur("Bob");
        ServerLevel sl = serveur.overworld();
        BlockPos pos = new BlockPos(300, 64, 0);
        // Bedrock goes under the dynamite and is checked again after the blast.
        sl.setBlock(pos.below(), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
        sl.setBlock(pos, Dynamite.POSEE.get().defaultBlockState(), Block.UPDATE_ALL);
        BlockHitResult clic = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);

        // Tout autre objet ne l'allume pas.
        sl.getBlockState(pos).useItemOn(new ItemStack(Items.BREAD), sl, bob, InteractionHand.MAIN_HAND, clic);
        // A click with bread leaves the dynamite block in place.
        assertTrue(sl.getBlockState(pos).is(Dynamite.POSEE.get()));

        ItemStack briquet = new ItemStack(Items.FLINT_AND_STEEL);
        bob.setItemSlot(EquipmentSlot.MAINHAND, briquet);
        // Lighting removes the block, costs the lighter one point of durability and spawns exactly
        // one lit dynamite.
        assertEquals(InteractionResult.SUCCESS,
                sl.getBlockState(pos).useItemOn(briquet, sl, bob, InteractionHand.MAIN_HAND, clic));
        assertTrue(sl.getBlockState(pos).isAir());
        assertEquals(1, briquet.getDamageValue());
        assertEquals(1, allumees(sl, pos).size());

        // Mèche de dynamite posée : 80 ticks, puis explosion sans bloc cassé.
        ticks(DynamiteAllumee.MECHE_POSEE - 1);
        assertEquals(1, allumees(sl, pos).size());
        ticks(1);
        assertTrue(allumees(sl, pos).isEmpty());
        assertTrue(sl.getBlockState(pos.below()).is(Blocks.BEDROCK));
    }

    @Test
    void batonLanceSeulementAvecUnBriquet() {
        ServerPlayer eve = joueur("Eve");
        eve.snapTo(400, 64, 0, 0, 0);
        ServerLevel sl = serveur.overworld();
        ItemStack batons = new ItemStack(Dynamite.BATON.get(), 3);
        eve.setItemSlot(EquipmentSlot.MAINHAND, batons);

        // Without a lighter the use passes and no stick is consumed.
        assertEquals(InteractionResult.PASS, batons.getItem().use(sl, eve, InteractionHand.MAIN_HAND));
        assertEquals(3, batons.getCount());

        eve.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.FLINT_AND_STEEL));
        // With a lighter in the off-hand, one stick is used, the lighter takes 1 damage, and one
        // lit dynamite appears near Eve.
        assertEquals(InteractionResult.SUCCESS, batons.getItem().use(sl, eve, InteractionHand.MAIN_HAND));
        assertEquals(2, batons.getCount());
        assertEquals(1, eve.getOffhandItem().getDamageValue());
        assertEquals(1, allumees(sl, eve.blockPosition()).size());
    }

    @Test
    void explosionsSansDegatsDansLOverworldSeulement() {
        ServerLevel sl = serveur.overworld();
        BlockPos pos = new BlockPos(500, 64, 0);
        sl.setBlock(pos, Blocks.HAY_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // Even with BLOCK interaction, an overworld explosion leaves the hay bale intact.
        sl.explode(null, 500.5, 65, 0.5, 4f, false, Level.ExplosionInteraction.BLOCK);
        assertTrue(sl.getBlockState(pos).is(Blocks.HAY_BLOCK));

        // Les autres dimensions gardent la vraie explosion.
        ServerLevel nether = new ServerLevel(serveur, ResourceKey.create(
                ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")),
                Identifier.withDefaultNamespace("the_nether")), dossier.resolve("nether"));
        nether.setBlock(pos, Blocks.HAY_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        nether.explode(null, 500.5, 65, 0.5, 4f, false, Level.ExplosionInteraction.BLOCK);
        // The same explosion in the nether destroys the hay.
        assertTrue(nether.getBlockState(pos).isAir());
    }
}
