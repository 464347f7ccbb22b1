// Stand-in of net.minecraft.world.entity.ai.navigation.PathNavigation (no pathfinding here: a mob never holds a path).
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {}
}
