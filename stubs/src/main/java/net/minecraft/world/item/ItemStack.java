// Stand-in for the game (ItemStack), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** A count of an item, with its own component changes over the item's defaults. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** Saves the item id, the count and the changed components that can be saved ("!id" for a removed default). */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack s) {
            return DataResult.attempt(() -> {
                Map<String, T> m = new LinkedHashMap<>();
                // An empty stack is written here as air with its count, where the game's CODEC
                // refuses to encode an empty stack.
                m.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(s.getItem()).toString()));
                if (s.getCount() != 1) m.put("count", ops.createInt(s.getCount()));
                Map<String, T> composants = new LinkedHashMap<>();
                s.patch.forEach((type, v) -> {
                    String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
                    if (v == null) composants.put("!" + id, ops.createMap(Map.of()));
                    else if (type.codec() != null) composants.put(id, encoder(ops, type, v));
                });
                if (!composants.isEmpty()) m.put("components", ops.createMap(composants));
                return ops.createMap(m);
            });
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return DataResult.attempt(() -> {
                Map<String, T> m = ops.getMap(input).getOrThrow();
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(ops.getStringValue(m.get("id")).getOrThrow()));
                if (item == null) throw new DataResult.Failure("Unknown item " + m.get("id"));
                // The parsed count is kept as given with no range check; the game's codec accepts
                // only counts from 1 to 99.
                ItemStack s = new ItemStack(item, m.containsKey("count") ? ops.getNumberValue(m.get("count")).getOrThrow().intValue() : 1);
                if (m.containsKey("components")) ops.getMap(m.get("components")).getOrThrow().forEach((id, v) -> {
                    boolean retire = id.startsWith("!");
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(retire ? id.substring(1) : id));
                    if (type == null) return;
                    if (retire) s.patch.put(type, null);
                    else if (type.codec() != null) s.patch.put(type, type.codec().parse(ops, v).getOrThrow());
                });
                return s;
            });
        }
    };

    @SuppressWarnings("unchecked")
    private static <T, V> T encoder(DynamicOps<T> ops, DataComponentType<V> type, Object valeur) {
        return type.codec().encodeStart(ops, (V) valeur).getOrThrow();
    }

    private final Item item;
    private int count;
    /** Changed components; a null value is a removed default. */
    private final Map<DataComponentType<?>, Object> patch = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack split(int n) {
        int pris = Math.min(n, getCount());
        ItemStack part = copyWithCount(pris);
        shrink(pris);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, n);
        c.patch.putAll(patch);
        return c;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(BuiltInRegistries.ITEM.getKey(getItem()));
    }

    public DataComponentMap getPrototype() {
        return isEmpty() ? DataComponentMap.EMPTY : item.components();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (patch.containsKey(type)) return (T) patch.get(type);
        return getPrototype().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaut) {
        T v = get(type);
        return v == null ? defaut : v;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets a component on this stack; returns the previous value. */
    public <T> T set(DataComponentType<T> type, T valeur) {
        T avant = get(type);
        if (this != EMPTY) patch.put(type, valeur);
        return avant;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T avant = get(type);
        if (this != EMPTY) patch.put(type, null);
        return avant;
    }

    /** Same item and the same components, defaults included. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        Set<DataComponentType<?>> types = new HashSet<>(a.patch.keySet());
        types.addAll(b.patch.keySet());
        for (DataComponentType<?> t : types) {
            if (!Objects.equals(a.get(t), b.get(t))) return false;
        }
        return true;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    /**
     * There is no check for the unbreakable component here, whereas in the game an unbreakable
     * stack is never damageable.
     */
    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getMaxDamage(), getOrDefault(DataComponents.DAMAGE, 0)));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(getMaxDamage(), damage)));
    }

    /** Wears the stack held in that hand; it breaks (shrinks by one) at its maximum. Creative players are spared. */
    public void hurtAndBreak(int n, LivingEntity entity, InteractionHand hand) {
        // The hand argument is ignored, and nothing is sent about a broken item, unlike the game.
        abimer(n, entity instanceof Player p ? p : null, i -> { });
    }

    public void hurtAndBreak(int n, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        abimer(n, player, onBreak);
    }

    private void abimer(int n, Player joueur, Consumer<Item> casse) {
        if (!isDamageableItem() || n <= 0 || (joueur != null && joueur.isCreative())) return;
        // The wear is added exactly as asked; the game first lets enchantments such as Unbreaking
        // change the amount, and the level passed to the other overload is ignored here.
        int degats = getDamageValue() + n;
        setDamageValue(degats);
        if (degats >= getMaxDamage()) {
            Item i = getItem();
            shrink(1);
            casse.accept(i);
        }
    }

    public Component getHoverName() {
        Component nom = get(DataComponents.CUSTOM_NAME);
        if (nom == null) nom = get(DataComponents.ITEM_NAME);
        return nom != null ? nom : getItem().getName(this);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
