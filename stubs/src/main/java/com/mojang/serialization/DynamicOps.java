// Stand-in for DataFixerUpper (DynamicOps), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * A format that codecs write to and read from (NBT, JSON...): create and read its strings, numbers,
 * lists and maps with string keys.
 */
public interface DynamicOps<T> {
    T createString(String value);

    T createBoolean(boolean value);

    T createInt(int value);

    T createLong(long value);

    T createFloat(float value);

    T createDouble(double value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
