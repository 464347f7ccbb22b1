// Stand-in of net.minecraft.world.entity.EntityReference.
package net.minecraft.world.entity;

import java.util.UUID;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;
    private final T entity;
    private EntityReference(UUID uuid, T entity) { this.uuid = uuid; this.entity = entity; }
    public static <T extends Entity> EntityReference<T> of(T entity) { return new EntityReference<>(entity.getUUID(), entity); }
    public UUID getUUID() { return uuid; }
    public T getEntity() { return entity; }
}
