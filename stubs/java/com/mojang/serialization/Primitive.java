// Replacement part of com.mojang.serialization: the codec of a string (kind 0), boolean (1) or number (2).
package com.mojang.serialization;

import java.util.function.Function;

record Primitive<A>(int kind, Function<Object, A> read) implements Codec<A> {
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A v) {
        return DataResult.success(kind == 0 ? ops.createString((String) v) : kind == 1 ? ops.createBoolean((Boolean) v) : ops.createNumeric((Number) v));
    }
    public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        DataResult<?> r = kind == 0 ? ops.getStringValue(input) : kind == 1 ? ops.getBooleanValue(input) : ops.getNumberValue(input);
        return r.map(read);
    }
}
