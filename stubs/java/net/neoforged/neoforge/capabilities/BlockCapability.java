// Stand-in of net.neoforged.neoforge.capabilities.BlockCapability.
package net.neoforged.neoforge.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final String name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> blockEntityProviders = new ConcurrentHashMap<>();
    BlockCapability(String name) { this.name = name; }
    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void registerBlockEntity(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) { blockEntityProviders.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider); }
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        // Only block entity providers are looked up here, while NeoForge also consults providers
        // registered for plain blocks.
        if (blockEntity == null) return null;
        ICapabilityProvider<BlockEntity, C, T> provider = blockEntityProviders.get(blockEntity.getType());
        return provider == null ? null : provider.getCapability(blockEntity, context);
    }
    @Override public String toString() { return "BlockCapability[" + name + "]"; }
}
