// Stand-in of net.minecraft.world.level.storage.ValueOutput.
package net.minecraft.world.level.storage;

public interface ValueOutput {
}
