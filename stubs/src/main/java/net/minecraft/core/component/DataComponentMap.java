// Stand-in for the game (DataComponentMap), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Components of an item or a stack, type -> value; the builder is what ModifyDefaultComponentsEvent edits. */
public final class DataComponentMap {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
    private final Map<DataComponentType<?>, Object> valeurs;

    private DataComponentMap(Map<DataComponentType<?>, Object> valeurs) {
        this.valeurs = valeurs;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) valeurs.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return valeurs.containsKey(type);
    }

    public Set<DataComponentType<?>> keySet() {
        return valeurs.keySet();
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A builder holding these values, to change them. */
    public Builder toBuilder() {
        Builder b = new Builder();
        b.valeurs.putAll(valeurs);
        return b;
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> valeurs = new LinkedHashMap<>();

        /** A null value removes the component. */
        public <T> Builder set(DataComponentType<T> type, T valeur) {
            if (valeur == null) valeurs.remove(type);
            else valeurs.put(type, valeur);
            return this;
        }

        public DataComponentMap build() {
            return new DataComponentMap(new LinkedHashMap<>(valeurs));
        }
    }
}
