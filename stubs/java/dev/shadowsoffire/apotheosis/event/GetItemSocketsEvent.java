// Stand-in of Apotheosis's GetItemSocketsEvent: asks the listeners how many gem sockets an item has.
package dev.shadowsoffire.apotheosis.event;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class GetItemSocketsEvent extends Event {
    private final ItemStack stack;
    private int sockets;
    public GetItemSocketsEvent(ItemStack stack, int sockets) { this.stack = stack; this.sockets = sockets; }
    public ItemStack getStack() { return stack; }
    public int getSockets() { return sockets; }
    public void setSockets(int sockets) { this.sockets = sockets; }
}
