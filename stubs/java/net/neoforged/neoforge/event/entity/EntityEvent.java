// Stand-in of net.neoforged.neoforge.event.entity.EntityEvent.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityEvent extends net.neoforged.bus.api.Event {
    private final Entity entity;
    public EntityEvent(Entity entity) { this.entity = entity; }
    public Entity getEntity() { return entity; }
}
