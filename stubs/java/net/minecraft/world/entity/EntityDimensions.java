// Stand-in of net.minecraft.world.entity.EntityDimensions.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight) {
    public AABB makeBoundingBox(Vec3 pos) {
        double w = width / 2.0;
        return new AABB(pos.x - w, pos.y, pos.z - w, pos.x + w, pos.y + height, pos.z + w);
    }
}
