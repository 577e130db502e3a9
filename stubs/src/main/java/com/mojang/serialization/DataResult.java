// Stand-in for DataFixerUpper (DataResult), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** The outcome of encoding or decoding: a value, or an error message. */
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    /** Runs a step of the stand-in's codecs, turning a Failure thrown inside into an error. */
    public static <R> DataResult<R> attempt(Supplier<R> step) {
        try {
            return success(step.get());
        } catch (Failure e) {
            return error(e::getMessage);
        }
    }

    public boolean isSuccess() { return message == null; }

    public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }

    /** The value; an error throws a Failure (an IllegalStateException) with its message. */
    public R getOrThrow() {
        if (!isSuccess()) throw new Failure(message.get());
        return value;
    }

    public <S> DataResult<S> map(Function<? super R, ? extends S> f) {
        return isSuccess() ? success(f.apply(value)) : error(message);
    }

    /** Thrown by getOrThrow(); the codecs let it rise to encodeStart/parse, which return it as an error. */
    public static final class Failure extends IllegalStateException {
        public Failure(String message) { super(message); }
    }
}
