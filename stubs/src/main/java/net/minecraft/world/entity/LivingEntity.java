// Stand-in for the game (LivingEntity), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private InteractionHand usedItemHand;
    /** Drops gathered while dying, handed to LivingDropsEvent. */
    private List<ItemEntity> drops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = DefaultAttributes.getSupplier(type);
        if (s == null) throw new IllegalStateException("No attributes for " + type);
        s.instances().forEach(i -> attributes.put(i.getAttribute(), i));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }

    // --- attributes and health ---

    public AttributeInstance getAttribute(Attribute a) { return attributes.get(a); }

    public double getAttributeValue(Attribute a) {
        AttributeInstance i = attributes.get(a);
        return i == null ? a.getDefaultValue() : i.getValue();
    }

    public float getHealth() { return health; }

    public void setHealth(float h) { this.health = Math.max(0, Math.min(h, getMaxHealth())); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    // --- effects ---

    public boolean addEffect(MobEffectInstance e) {
        // The new instance always replaces any present one. The game instead merges it with an
        // existing effect, keeping the stronger or longer one, and fires effect events, which the
        // stub does not.
        effects.put(e.getEffect(), e);
        return true;
    }

    public boolean hasEffect(MobEffect e) { return effects.containsKey(e); }

    public MobEffectInstance getEffect(MobEffect e) { return effects.get(e); }

    public boolean removeEffect(MobEffect e) { return effects.remove(e) != null; }

    // --- equipment and hands ---

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    public void startUsingItem(InteractionHand hand) {
        if (!getItemInHand(hand).isEmpty()) usedItemHand = hand;
    }

    /**
     * No method in the stub clears usedItemHand, so once started the entity reports itself as
     * using an item for good, unlike the game, where use ends when its duration runs out or the
     * item is released.
     */
    public boolean isUsingItem() { return usedItemHand != null; }

    public InteractionHand getUsedItemHand() { return usedItemHand == null ? InteractionHand.MAIN_HAND : usedItemHand; }

    // --- ticking ---

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved() && !isDeadOrDying()) aiStep();
    }

    /** Counts the effects down; subclasses add their own step. */
    public void aiStep() {
        effects.values().removeIf(e -> !e.tick());
    }

    // --- damage and death ---

    /** Invulnerable entities can still be hurt by a player in creative mode. */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved() || isInvulnerable() && !(source.getEntity() instanceof Player p && p.isCreative());
    }

    /**
     * Posts LivingIncomingDamageEvent (cancelled: no damage), LivingDamageEvent.Pre and Post, lowers the
     * health and dies at zero.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        LivingIncomingDamageEvent in = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (in.isCanceled() || in.getAmount() <= 0) return false;
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, in.getAmount()));
        float degats = pre.getNewDamage();
        // The amount comes off the health as it is. The game first reduces it by armor,
        // enchantments and absorption, and applies a hurt cooldown, none of which this stub does.
        setHealth(health - degats);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, degats));
        if (isDeadOrDying()) die(level, source);
        return true;
    }

    /** Posts LivingDeathEvent (cancelled: survives), then LivingDropsEvent, and removes the entity. */
    public void die(ServerLevel level, DamageSource source) {
        if (dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (health <= 0) health = 1;
            return;
        }
        dead = true;
        boolean parJoueur = source.getEntity() instanceof Player;
        drops = new ArrayList<>();
        dropCustomDeathLoot(level, source, parJoueur);
        List<ItemEntity> lot = drops;
        drops = null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, lot, parJoueur)).isCanceled()) {
            for (ItemEntity e : lot) level.addFreshEntity(e);
        }
        onDeath();
    }

    /** After the death: the entity leaves the level (a player respawns instead). */
    protected void onDeath() {
        remove(RemovalReason.KILLED);
    }

    /** Revives a dead entity with full health (the player's respawn). */
    protected void revive() {
        dead = false;
        health = getMaxHealth();
        effects.clear();
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
    }

    @Override
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (drops == null) return super.spawnAtLocation(level, stack);
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level, getX(), getY(), getZ(), stack);
        drops.add(e);
        return e;
    }

    /** A fall: posts LivingFallEvent (cancelled: nothing), then hurts for the blocks beyond three. */
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        LivingFallEvent e = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (e.isCanceled()) return false;
        // The game takes the safe distance from the entity's safe fall distance attribute and also
        // multiplies by its fall damage multiplier attribute. The stub uses neither attribute.
        int degats = (int) Math.ceil((e.getDistance() - 3) * e.getDamageMultiplier());
        resetFallDistance();
        return degats > 0 && level() instanceof ServerLevel sl && hurtServer(sl, source, degats);
    }
}
