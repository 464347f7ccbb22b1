// Stand-in of net.minecraft.world.level.chunk.ChunkAccess.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
