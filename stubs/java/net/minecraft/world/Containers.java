// Stand-in of net.minecraft.world.Containers.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) continue;
            double x = pos.getX() + 0.1 + level.getRandom().nextDouble() * 0.8, y = pos.getY() + 0.1 + level.getRandom().nextDouble() * 0.8,
                z = pos.getZ() + 0.1 + level.getRandom().nextDouble() * 0.8;
            // This drops a copy of the whole slot as one entity, without the random splitting or
            // motion Minecraft applies.
            level.addFreshEntity(new ItemEntity(level, x, y, z, container.getItem(i).copy()));
        }
    }
}
