// Stand-in of Ars Nouveau's SourceUtil: takes Source from a source jar within range.
package com.hollingsworth.arsnouveau.api.util;

import com.hollingsworth.arsnouveau.common.block.SourceJar;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class SourceUtil {
    private SourceUtil() {}
    /** The jar the Source was taken from, or null when no jar within range holds that much. */
    public static SourceJar.Tile takeSourceWithParticles(BlockPos pos, Level level, int range, int source) {
        for (BlockPos at : BlockPos.betweenClosed(pos.offset(-range, -range, -range), pos.offset(range, range, range)))
            if (level.getBlockEntity(at) instanceof SourceJar.Tile jar && jar.source >= source) {
                jar.source -= source;
                return jar;
            }
        return null;
    }
}
