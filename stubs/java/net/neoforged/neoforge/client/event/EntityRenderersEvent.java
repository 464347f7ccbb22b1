// Stand-in of net.neoforged.neoforge.client.event.EntityRenderersEvent.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public abstract class EntityRenderersEvent extends net.neoforged.bus.api.Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) { entityRenderers.put(type, provider); }
        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) { blockEntityRenderers.put(type, provider); }
        /**
         * NeoForge's event has no such getters and hands each renderer straight to the vanilla
         * registry.
         */
        public Map<EntityType<?>, EntityRendererProvider<?>> getEntityRenderers() { return entityRenderers; }
        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> getBlockEntityRenderers() { return blockEntityRenderers; }
    }
}
