// Stand-in for the game (AttributeSupplier), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    public static Builder builder() { return new Builder(); }

    /** Fresh instances, one per attribute, for a new entity. */
    public List<AttributeInstance> instances() {
        return values.entrySet().stream().map(e -> new AttributeInstance(e.getKey(), e.getValue())).toList();
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder add(Attribute a) { return add(a, a.getDefaultValue()); }

        /** Adding an attribute already present replaces its value. */
        public Builder add(Attribute a, double value) {
            values.put(a, value);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
