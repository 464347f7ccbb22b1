// Replacement of com.mojang.serialization.DataResult: a result or an error message, with an optional partial result.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    public record Error<R>(String message, Optional<R> partialValue) {}
    private final Optional<R> result;
    private final Optional<Error<R>> error;
    private DataResult(Optional<R> result, Optional<Error<R>> error) { this.result = result; this.error = error; }
    public static <R> DataResult<R> success(R result) { return new DataResult<>(Optional.of(result), Optional.empty()); }
    /**
     * The message supplier is called at once here; DFU keeps it and calls it only when the message
     * is read.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(Optional.empty(), Optional.of(new Error<>(message.get(), Optional.empty()))); }
    public Optional<R> result() { return result; }
    public Optional<Error<R>> error() { return error; }
    public boolean isSuccess() { return error.isEmpty(); }
    public boolean isError() { return error.isPresent(); }
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error.isEmpty()) return result;
        onError.accept(error.get().message());
        return error.get().partialValue();
    }
    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error.isPresent()) throw exception.apply(error.get().message());
        return result.get();
    }
    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error.isEmpty() ? success(f.apply(result.get())) : new DataResult<>(Optional.empty(), Optional.of(new Error<>(error.get().message(), error.get().partialValue().map(f))));
    }
    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        // An error's partial value is dropped here; DFU also runs f on it.
        return error.isEmpty() ? f.apply(result.get()) : (DataResult<T>) new DataResult<>(Optional.empty(), Optional.of(new Error<>(error.get().message(), Optional.empty())));
    }
    @Override public String toString() { return error.isPresent() ? "DataResult.Error[" + error.get().message() + "]" : "DataResult.Success[" + result.get() + "]"; }
}
