// Replacement of com.mojang.serialization.DynamicOps: how a data format (NBT, JSON) builds and reads values of type T.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number value);
    T createString(String value);
    T createBoolean(boolean value);
    T createList(List<T> values);
    T createMap(Map<String, T> values);
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<List<T>> getList(T input);
    DataResult<Map<String, T>> getMap(T input);
    @SuppressWarnings("unchecked")
    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (out == this) return (U) input;
        DataResult<String> s = getStringValue(input);
        if (s.isSuccess()) return out.createString(s.getOrThrow());
        DataResult<Number> n = getNumberValue(input);
        if (n.isSuccess()) return out.createNumeric(n.getOrThrow());
        DataResult<Boolean> b = getBooleanValue(input);
        if (b.isSuccess()) return out.createBoolean(b.getOrThrow());
        DataResult<Map<String, T>> m = getMap(input);
        if (m.isSuccess()) {
            Map<String, U> map = new LinkedHashMap<>();
            m.getOrThrow().forEach((k, v) -> map.put(k, convertTo(out, v)));
            return out.createMap(map);
        }
        // Anything else, such as a JSON null, becomes an empty list here; DFU's JsonOps returns
        // the target's empty value.
        List<U> list = new ArrayList<>();
        for (T e : getList(input).result().orElse(List.of())) list.add(convertTo(out, e));
        return out.createList(list);
    }
}
