// Stand-in for the game (LocalPlayer), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;

/**
 * The client's player. Client and server share this process, so it shows the state of the
 * ServerPlayer the client is connected as (same UUID, hands, cooldowns, use, pitch).
 */
public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.level(), serverPlayer.nameAndId());
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return serverPlayer.getItemBySlot(slot);
    }

    @Override
    public Inventory getInventory() {
        return serverPlayer.getInventory();
    }

    @Override
    public HumanoidArm getMainArm() {
        return serverPlayer.getMainArm();
    }

    @Override
    public boolean isSpectator() {
        return serverPlayer.isSpectator();
    }

    @Override
    public ItemCooldowns getCooldowns() {
        return serverPlayer.getCooldowns();
    }

    @Override
    public boolean isUsingItem() {
        return serverPlayer.isUsingItem();
    }

    @Override
    public InteractionHand getUsedItemHand() {
        return serverPlayer.getUsedItemHand();
    }

    @Override
    public float getXRot() {
        return serverPlayer.getXRot();
    }

    @Override
    public void setXRot(float xRot) {
        serverPlayer.setXRot(xRot);
    }
}
