// Stand-in for DataFixerUpper (RecordCodecBuilder), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One field F of a record O (its MapCodec and its getter); group(...).apply(i, constructor) joins
 * the fields into the codec of the whole record.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> r = builder.apply(new Instance<>());
        return r.codec;
    }

    private <T> void write(O record, DynamicOps<T> ops, Map<String, T> out) {
        codec.encode(getter.apply(record), ops, out);
    }

    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return new RecordCodecBuilder<>(o -> o, new MapCodec<>() {
            public <T> void encode(O value, DynamicOps<T> ops, Map<String, T> out) {
                for (RecordCodecBuilder<O, ?> f : fields) f.write(value, ops, out);
            }

            public <T> O decode(DynamicOps<T> ops, Map<String, T> in) {
                Object[] v = new Object[fields.size()];
                // Fields are decoded in group order and the first failing one throws, ending the
                // record; DataFixerUpper decodes them all and joins their error messages.
                for (int i = 0; i < v.length; i++) v[i] = fields.get(i).codec.decode(ops, in);
                return constructor.apply(v);
            }
        });
    }

    /**
     * Groups stop at thirteen fields here, while DataFixerUpper offers group with up to sixteen.
     */
    public static final class Instance<O> {
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a0) {
            return new P1<>(List.of(a0));
        }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1) {
            return new P2<>(List.of(a0, b1));
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2) {
            return new P3<>(List.of(a0, b1, c2));
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2, RecordCodecBuilder<O, D> d3) {
            return new P4<>(List.of(a0, b1, c2, d3));
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2, RecordCodecBuilder<O, D> d3, RecordCodecBuilder<O, E> e4) {
            return new P5<>(List.of(a0, b1, c2, d3, e4));
        }

        public <A, B, C, D, E, F> P6<O, A, B, C, D, E, F> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2, RecordCodecBuilder<O, D> d3, RecordCodecBuilder<O, E> e4, RecordCodecBuilder<O, F> f5) {
            return new P6<>(List.of(a0, b1, c2, d3, e4, f5));
        }

        public <A, B, C, D, E, F, G> P7<O, A, B, C, D, E, F, G> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2, RecordCodecBuilder<O, D> d3, RecordCodecBuilder<O, E> e4, RecordCodecBuilder<O, F> f5, RecordCodecBuilder<O, G> g6) {
            return new P7<>(List.of(a0, b1, c2, d3, e4, f5, g6));
        }

        public <A, B, C, D, E, F, G, H> P8<O, A, B, C, D, E, F, G, H> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2, RecordCodecBuilder<O, D> d3, RecordCodecBuilder<O, E> e4, RecordCodecBuilder<O, F> f5, RecordCodecBuilder<O, G> g6, RecordCodecBuilder<O, H> h7) {
            return new P8<>(List.of(a0, b1, c2, d3, e4, f5, g6, h7));
        }

        public <A, B, C, D, E, F, G, H, I> P9<O, A, B, C, D, E, F, G, H, I> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2, RecordCodecBuilder<O, D> d3, RecordCodecBuilder<O, E> e4, RecordCodecBuilder<O, F> f5, RecordCodecBuilder<O, G> g6, RecordCodecBuilder<O, H> h7, RecordCodecBuilder<O, I> i8) {
            return new P9<>(List.of(a0, b1, c2, d3, e4, f5, g6, h7, i8));
        }

        public <A, B, C, D, E, F, G, H, I, J> P10<O, A, B, C, D, E, F, G, H, I, J> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2, RecordCodecBuilder<O, D> d3, RecordCodecBuilder<O, E> e4, RecordCodecBuilder<O, F> f5, RecordCodecBuilder<O, G> g6, RecordCodecBuilder<O, H> h7, RecordCodecBuilder<O, I> i8, RecordCodecBuilder<O, J> j9) {
            return new P10<>(List.of(a0, b1, c2, d3, e4, f5, g6, h7, i8, j9));
        }

        public <A, B, C, D, E, F, G, H, I, J, K> P11<O, A, B, C, D, E, F, G, H, I, J, K> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2, RecordCodecBuilder<O, D> d3, RecordCodecBuilder<O, E> e4, RecordCodecBuilder<O, F> f5, RecordCodecBuilder<O, G> g6, RecordCodecBuilder<O, H> h7, RecordCodecBuilder<O, I> i8, RecordCodecBuilder<O, J> j9, RecordCodecBuilder<O, K> k10) {
            return new P11<>(List.of(a0, b1, c2, d3, e4, f5, g6, h7, i8, j9, k10));
        }

        public <A, B, C, D, E, F, G, H, I, J, K, L> P12<O, A, B, C, D, E, F, G, H, I, J, K, L> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2, RecordCodecBuilder<O, D> d3, RecordCodecBuilder<O, E> e4, RecordCodecBuilder<O, F> f5, RecordCodecBuilder<O, G> g6, RecordCodecBuilder<O, H> h7, RecordCodecBuilder<O, I> i8, RecordCodecBuilder<O, J> j9, RecordCodecBuilder<O, K> k10, RecordCodecBuilder<O, L> l11) {
            return new P12<>(List.of(a0, b1, c2, d3, e4, f5, g6, h7, i8, j9, k10, l11));
        }

        public <A, B, C, D, E, F, G, H, I, J, K, L, M> P13<O, A, B, C, D, E, F, G, H, I, J, K, L, M> group(RecordCodecBuilder<O, A> a0, RecordCodecBuilder<O, B> b1, RecordCodecBuilder<O, C> c2, RecordCodecBuilder<O, D> d3, RecordCodecBuilder<O, E> e4, RecordCodecBuilder<O, F> f5, RecordCodecBuilder<O, G> g6, RecordCodecBuilder<O, H> h7, RecordCodecBuilder<O, I> i8, RecordCodecBuilder<O, J> j9, RecordCodecBuilder<O, K> k10, RecordCodecBuilder<O, L> l11, RecordCodecBuilder<O, M> m12) {
            return new P13<>(List.of(a0, b1, c2, d3, e4, f5, g6, h7, i8, j9, k10, l11, m12));
        }
    }

    public record P1<O, A>(List<RecordCodecBuilder<O, ?>> fields) {
        /**
         * The instance argument is ignored here; in DataFixerUpper the instance is what combines
         * the fields' codecs into the record codec.
         */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function<A, O> f) {
            return build(fields, v -> f.apply((A) v[0]));
        }
    }

    public record P2<O, A, B>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<A, B, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1]));
        }
    }

    public record P3<O, A, B, C>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F3<A, B, C, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    public record P4<O, A, B, C, D>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F4<A, B, C, D, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    public record P5<O, A, B, C, D, E>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F5<A, B, C, D, E, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    public record P6<O, A, B, C, D, E, F>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F6<A, B, C, D, E, F, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5]));
        }
    }

    public record P7<O, A, B, C, D, E, F, G>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F7<A, B, C, D, E, F, G, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6]));
        }
    }

    public record P8<O, A, B, C, D, E, F, G, H>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F8<A, B, C, D, E, F, G, H, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7]));
        }
    }

    public record P9<O, A, B, C, D, E, F, G, H, I>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F9<A, B, C, D, E, F, G, H, I, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8]));
        }
    }

    public record P10<O, A, B, C, D, E, F, G, H, I, J>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F10<A, B, C, D, E, F, G, H, I, J, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9]));
        }
    }

    public record P11<O, A, B, C, D, E, F, G, H, I, J, K>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F11<A, B, C, D, E, F, G, H, I, J, K, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10]));
        }
    }

    public record P12<O, A, B, C, D, E, F, G, H, I, J, K, L>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F12<A, B, C, D, E, F, G, H, I, J, K, L, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10], (L) v[11]));
        }
    }

    public record P13<O, A, B, C, D, E, F, G, H, I, J, K, L, M>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F13<A, B, C, D, E, F, G, H, I, J, K, L, M, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10], (L) v[11], (M) v[12]));
        }
    }

    /**
     * DataFixerUpper types these constructors as Function3 to Function16 of
     * com.mojang.datafixers.util; these nested interfaces exist only in this stub.
     */
    public interface F3<A, B, C, R> { R apply(A a, B b, C c); }

    public interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public interface F5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }

    public interface F6<A, B, C, D, E, F, R> { R apply(A a, B b, C c, D d, E e, F f); }

    public interface F7<A, B, C, D, E, F, G, R> { R apply(A a, B b, C c, D d, E e, F f, G g); }

    public interface F8<A, B, C, D, E, F, G, H, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h); }

    public interface F9<A, B, C, D, E, F, G, H, I, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i); }

    public interface F10<A, B, C, D, E, F, G, H, I, J, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j); }

    public interface F11<A, B, C, D, E, F, G, H, I, J, K, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k); }

    public interface F12<A, B, C, D, E, F, G, H, I, J, K, L, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k, L l); }

    public interface F13<A, B, C, D, E, F, G, H, I, J, K, L, M, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k, L l, M m); }

}
