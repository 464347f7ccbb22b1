// Stand-in of net.minecraft.client.renderer.entity.EntityRendererProvider.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /**
     * Here the context holds only the item model resolver.
     */
    class Context {
        private final ItemModelResolver itemModelResolver;
        public Context(ItemModelResolver itemModelResolver) { this.itemModelResolver = itemModelResolver; }
        public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    }
}
