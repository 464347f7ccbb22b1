// Stand-in of net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket: a block entity's position and update tag.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public record ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        // A block entity with no level gets null registries here, whereas Minecraft reads
        // getLevel().registryAccess() without a check and also records the block entity type.
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(),
                blockEntity.getUpdateTag(blockEntity.getLevel() == null ? null : blockEntity.getLevel().registryAccess()));
    }
}
