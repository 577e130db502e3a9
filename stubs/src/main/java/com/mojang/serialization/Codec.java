// Stand-in for DataFixerUpper (Codec), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Turns values of A into a format given by DynamicOps and back. */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<String> STRING = new Primitive<>(0);
    Codec<Boolean> BOOL = new Primitive<>(1);
    Codec<Integer> INT = new Primitive<>(2);
    Codec<Long> LONG = new Primitive<>(3);
    Codec<Float> FLOAT = new Primitive<>(4);
    Codec<Double> DOUBLE = new Primitive<>(5);

    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<E> value) {
                return DataResult.attempt(() -> {
                    List<T> l = new ArrayList<>();
                    for (E e : value) l.add(element.encodeStart(ops, e).getOrThrow());
                    return ops.createList(l);
                });
            }

            public <T> DataResult<List<E>> parse(DynamicOps<T> ops, T input) {
                return DataResult.attempt(() -> {
                    List<E> l = new ArrayList<>();
                    // DataFixerUpper reads every element and returns an error that keeps the good
                    // ones; here the first bad element fails the whole list with no partial
                    // result.
                    for (T t : ops.getList(input).getOrThrow()) l.add(element.parse(ops, t).getOrThrow());
                    return l;
                });
            }
        };
    }

    /** A map written as a map of the format, each key written by the key codec as a string. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                return DataResult.attempt(() -> {
                    Map<String, T> m = new LinkedHashMap<>();
                    // Each key must encode to a string of the format here, while DataFixerUpper
                    // keeps encoded keys as values of the format itself.
                    value.forEach((k, v) -> m.put(ops.getStringValue(keys.encodeStart(ops, k).getOrThrow()).getOrThrow(),
                            values.encodeStart(ops, v).getOrThrow()));
                    return ops.createMap(m);
                });
            }

            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return DataResult.attempt(() -> {
                    Map<K, V> m = new LinkedHashMap<>();
                    ops.getMap(input).getOrThrow().forEach((k, v) -> m.put(
                            keys.parse(ops, ops.createString(k)).getOrThrow(), values.parse(ops, v).getOrThrow()));
                    return m;
                });
            }
        };
    }

    default Codec<List<A>> listOf() { return list(this); }

    /** A required field of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> void encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                out.put(name, self.encodeStart(ops, value).getOrThrow());
            }

            public <T> A decode(DynamicOps<T> ops, Map<String, T> in) {
                T t = in.get(name);
                if (t == null) throw new DataResult.Failure("No key " + name);
                return self.parse(ops, t).getOrThrow();
            }
        };
    }

    /** A field that may be missing; missing reads as empty, empty is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> void encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                if (value.isPresent()) out.put(name, self.encodeStart(ops, value.get()).getOrThrow());
            }

            public <T> Optional<A> decode(DynamicOps<T> ops, Map<String, T> in) {
                T t = in.get(name);
                return t == null ? Optional.empty() : Optional.of(self.parse(ops, t).getOrThrow());
            }
        };
    }

    /** A field that may be missing; missing reads as the default, the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return DataResult.attempt(() -> self.encodeStart(ops, from.apply(value).getOrThrow()).getOrThrow());
            }

            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return DataResult.attempt(() -> to.apply(self.parse(ops, input).getOrThrow()).getOrThrow());
            }
        };
    }
}

/** The codecs of strings, booleans and numbers, told apart by kind (the order of the constants in Codec). */
final class Primitive<A> implements Codec<A> {
    private final int kind;

    Primitive(int kind) { this.kind = kind; }

    @Override
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A v) {
        return DataResult.success(switch (kind) {
            case 0 -> ops.createString((String) v);
            case 1 -> ops.createBoolean((Boolean) v);
            case 2 -> ops.createInt((Integer) v);
            case 3 -> ops.createLong((Long) v);
            case 4 -> ops.createFloat((Float) v);
            default -> ops.createDouble((Double) v);
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        if (kind == 0) return (DataResult<A>) ops.getStringValue(input);
        if (kind == 1) return (DataResult<A>) ops.getBooleanValue(input);
        return ops.getNumberValue(input).map(n -> (A) (switch (kind) {
            case 2 -> (Object) n.intValue();
            case 3 -> n.longValue();
            case 4 -> n.floatValue();
            default -> n.doubleValue();
        }));
    }
}
