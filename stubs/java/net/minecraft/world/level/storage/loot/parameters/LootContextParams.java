// Stand-in of net.minecraft.world.level.storage.loot.parameters.LootContextParams.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.item.ItemStack;

public class LootContextParams {
    public static final ContextKey<ItemStack> TOOL = new ContextKey<>(Identifier.withDefaultNamespace("tool"));
    public static final ContextKey<net.minecraft.world.level.block.state.BlockState> BLOCK_STATE = new ContextKey<>(Identifier.withDefaultNamespace("block_state"));
}
