// Stand-in for the game (Player), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final NameAndId profile;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** The player's own inventory screen, open when no other menu is. */
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(null, 0) {
        @Override
        public boolean stillValid(Player player) { return true; }
    };
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private int containerCounter;

    protected Player(Level level, NameAndId profile) {
        super(EntityTypes.PLAYER, level);
        this.profile = profile;
        setUUID(profile.id());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public NameAndId nameAndId() { return profile; }

    @Override
    public Component getName() { return Component.literal(profile.name()); }

    @Override
    public String getScoreboardName() { return profile.name(); }

    public Inventory getInventory() { return inventory; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean isCreative() { return false; }

    public boolean isSpectator() { return false; }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    // --- equipment lives in the inventory ---

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.BODY || slot == EquipmentSlot.SADDLE ? ItemStack.EMPTY : inventory.getEquipment(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot != EquipmentSlot.BODY && slot != EquipmentSlot.SADDLE) inventory.setEquipment(slot, stack);
    }

    // --- actions ---

    /** Throws a stack in front of the player; it lies in the level as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        e.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(e);
        return e;
    }

    /** A melee hit: posts AttackEntityEvent (cancelled: no hit), then hurts the target. */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (target instanceof LivingEntity l && level() instanceof ServerLevel sl)
            l.hurtServer(sl, new DamageSource("player", this, this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Opens a menu from the provider; it stays in containerMenu until closed. */
    public void openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, inventory, this);
    }

    /**
     * The first non-air block along the look, from the eyes, up to the distance (in steps of a
     * tenth of a block); a miss at the end of the ray otherwise.
     */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 depart = getEyePosition(), dir = getLookAngle();
        BlockPos avant = BlockPos.containing(depart);
        for (double d = 0; d <= distance; d += 0.1) {
            Vec3 v = depart.add(dir.scale(d));
            BlockPos p = BlockPos.containing(v);
            if (!level().getBlockState(p).isAir()) {
                Direction face = Direction.UP;
                for (Direction f : Direction.values()) if (p.relative(f).equals(avant)) face = f;
                return new BlockHitResult(v, face, p, false);
            }
            avant = p;
        }
        Vec3 fin = depart.add(dir.scale(distance));
        return BlockHitResult.miss(fin, Direction.UP, BlockPos.containing(fin));
    }
}
