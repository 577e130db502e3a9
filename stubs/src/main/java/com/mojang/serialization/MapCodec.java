// Stand-in for DataFixerUpper (MapCodec), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Writes a value as some fields of a map and reads it back from them. encode and decode throw
 * DataResult.Failure on an error; codec() gives the Codec that writes a whole map.
 */
public abstract class MapCodec<A> {
    public abstract <T> void encode(A value, DynamicOps<T> ops, Map<String, T> out);

    public abstract <T> A decode(DynamicOps<T> ops, Map<String, T> in);

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.attempt(() -> {
                    Map<String, T> m = new LinkedHashMap<>();
                    self.encode(value, ops, m);
                    return ops.createMap(m);
                });
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return DataResult.attempt(() -> self.decode(ops, ops.getMap(input).getOrThrow()));
            }
        };
    }

    /** Writes nothing and always reads a new value from the factory. */
    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>() {
            public <T> void encode(A value, DynamicOps<T> ops, Map<String, T> out) {}

            public <T> A decode(DynamicOps<T> ops, Map<String, T> in) { return factory.get(); }
        };
    }

    /** This field of a record O, read from O by the getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> void encode(S value, DynamicOps<T> ops, Map<String, T> out) {
                self.encode(from.apply(value), ops, out);
            }

            public <T> S decode(DynamicOps<T> ops, Map<String, T> in) {
                return to.apply(self.decode(ops, in));
            }
        };
    }
}
