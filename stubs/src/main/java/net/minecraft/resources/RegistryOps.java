// Stand-in for the game (RegistryOps), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.Map;
import net.minecraft.core.RegistryAccess;

/** A format (NBT...) together with the registries that codecs may need while writing or reading it. */
public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final RegistryAccess registries;

    private RegistryOps(DynamicOps<T> delegate, RegistryAccess registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registries) {
        return new RegistryOps<>(delegate, registries);
    }

    public RegistryAccess registryAccess() { return registries; }

    @Override public T createString(String v) { return delegate.createString(v); }
    @Override public T createBoolean(boolean v) { return delegate.createBoolean(v); }
    @Override public T createInt(int v) { return delegate.createInt(v); }
    @Override public T createLong(long v) { return delegate.createLong(v); }
    @Override public T createFloat(float v) { return delegate.createFloat(v); }
    @Override public T createDouble(double v) { return delegate.createDouble(v); }
    @Override public T createList(List<T> v) { return delegate.createList(v); }
    @Override public T createMap(Map<String, T> v) { return delegate.createMap(v); }
    @Override public DataResult<String> getStringValue(T t) { return delegate.getStringValue(t); }
    @Override public DataResult<Number> getNumberValue(T t) { return delegate.getNumberValue(t); }
    @Override public DataResult<Boolean> getBooleanValue(T t) { return delegate.getBooleanValue(t); }
    @Override public DataResult<List<T>> getList(T t) { return delegate.getList(t); }
    @Override public DataResult<Map<String, T>> getMap(T t) { return delegate.getMap(t); }
}
