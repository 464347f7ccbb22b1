// Stand-in of Apotheosis's SocketHelper: an item's socket count as the listeners of GetItemSocketsEvent answer it, and whether a gem fits.
package dev.shadowsoffire.apotheosis.socket;

import dev.shadowsoffire.apotheosis.event.GetItemSocketsEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

public final class SocketHelper {
    private SocketHelper() {}
    public static int getSockets(ItemStack stack) { return NeoForge.EVENT_BUS.post(new GetItemSocketsEvent(stack, 0)).getSockets(); }
    public static boolean canSocketGemInItem(ItemStack stack, ItemStack gem) {
        return BuiltInRegistries.ITEM.getKey(gem.getItem()).equals(Identifier.fromNamespaceAndPath("apotheosis", "gem")) && getSockets(stack) > 0;
    }
}
