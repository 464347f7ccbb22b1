// Stand-in of net.minecraft.world.phys.shapes.CollisionContext: who a shape is asked for (an entity or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() { return new Of(null); }
    static CollisionContext of(Entity entity) { return new Of(entity); }
    record Of(Entity entity) implements CollisionContext {}
}
