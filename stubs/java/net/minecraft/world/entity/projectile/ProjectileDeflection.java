// Stand-in of net.minecraft.world.entity.projectile.ProjectileDeflection.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface ProjectileDeflection {
    ProjectileDeflection AIM_DEFLECT = (projectile, by, random) -> {
        if (by != null) projectile.setDeltaMovement(by.getLookAngle().scale(projectile.getDeltaMovement().length()));
    };
    void deflect(Projectile projectile, Entity by, RandomSource random);
}
