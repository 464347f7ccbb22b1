// Stand-in of net.minecraft.network.syncher.SynchedEntityData: an entity's synced values, defined once through a Builder.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
    private final Map<Integer, Object> values;
    private SynchedEntityData(Map<Integer, Object> values) { this.values = values; }
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) if (COUNTS.containsKey(c)) { id = COUNTS.get(c); break; }
        COUNTS.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }
    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Entity data " + accessor.id() + " was not defined");
        return (T) values.get(accessor.id());
    }
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        // Only stores the value; Minecraft's set also marks it dirty and calls the entity's
        // onSyncedDataUpdated.
        if (!Objects.equals(get(accessor), value)) values.put(accessor.id(), value);
    }
    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();
        /**
         * A repeated id overwrites the earlier value here, where Minecraft throws
         * IllegalStateException.
         */
        public <T> Builder define(EntityDataAccessor<T> accessor, T value) { values.put(accessor.id(), accessor.serializer().copy(value)); return this; }
        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
