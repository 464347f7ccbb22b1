// Stand-in of net.minecraft.tags.BlockTags.
package net.minecraft.tags;

public class BlockTags {
}
