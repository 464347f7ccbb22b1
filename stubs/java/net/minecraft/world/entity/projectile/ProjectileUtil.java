// Stand-in of net.minecraft.world.entity.projectile.ProjectileUtil.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult best = null;
        double bestSqr = maxDistanceSqr;
        for (Entity e : shooter.level().getEntities(shooter, area, filter)) {
            // Each box is clipped as it is here, without growing it by the entity's pick radius as
            // Minecraft does.
            Vec3 at = clip(e.getBoundingBox(), from, to);
            if (at == null) continue;
            double d = from.distanceToSqr(at);
            if (d < bestSqr || best == null && d == 0) { best = new EntityHitResult(e, at); bestSqr = d; }
        }
        return best;
    }
    private static Vec3 clip(AABB b, Vec3 from, Vec3 to) {
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {b.minX, b.minY, b.minZ}, max = {b.maxX, b.maxY, b.maxZ};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (o[i] < min[i] || o[i] > max[i]) return null;
                continue;
            }
            double a = (min[i] - o[i]) / d[i], c = (max[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, c));
            t1 = Math.min(t1, Math.max(a, c));
            if (t0 > t1) return null;
        }
        return from.add(to.subtract(from).scale(t0));
    }
}
