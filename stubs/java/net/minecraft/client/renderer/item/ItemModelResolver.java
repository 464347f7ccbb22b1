// Stand-in of net.minecraft.client.renderer.item.ItemModelResolver.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Only copies stack and context into the state, ignoring entity, level, owner and seed.
 */
public class ItemModelResolver {
    public void updateForNonLiving(ItemStackRenderState out, ItemStack stack, ItemDisplayContext context, Entity entity) { out.set(stack, context); }
    public void updateForTopItem(ItemStackRenderState out, ItemStack stack, ItemDisplayContext context, Level level, ItemOwner owner, int seed) { out.set(stack, context); }
}
