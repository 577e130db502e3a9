// Stand-in for the game (HumanoidMobRenderer), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public abstract class HumanoidMobRenderer<T extends Mob, S extends HumanoidRenderState, M extends HumanoidModel<S>>
        extends MobRenderer<T, S, M> {
    public HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    @Override
    public void extractRenderState(T mob, S state, float partialTicks) {
        super.extractRenderState(mob, state, partialTicks);
        state.rightArmPose = getArmPose(mob, HumanoidArm.RIGHT);
        state.leftArmPose = getArmPose(mob, HumanoidArm.LEFT);
    }

    /** The pose of that arm: empty, holding, or what the held item's client extensions ask. */
    protected HumanoidModel.ArmPose getArmPose(T mob, HumanoidArm arm) {
        InteractionHand main = mob.getMainArm() == arm ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        ItemStack stack = mob.getItemInHand(main);
        if (stack.isEmpty()) {
            return HumanoidModel.ArmPose.EMPTY;
        }
        HumanoidModel.ArmPose pose = IClientItemExtensions.of(stack.getItem()).getArmPose(mob, main, stack);
        return pose != null ? pose : HumanoidModel.ArmPose.ITEM;
    }
}
