// Stand-in of net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class WorldlyContainerWrapper extends VanillaContainerWrapper {
    private final WorldlyContainer worldly;
    private final Direction side;
    private final int[] slots;
    public WorldlyContainerWrapper(WorldlyContainer container, Direction side) { super(container); this.worldly = container; this.side = side; this.slots = container.getSlotsForFace(side); }
    @Override protected int slot(int index) { return slots[index]; }
    @Override public int size() { return slots.length; }
    @Override public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        return worldly.canPlaceItemThroughFace(slot(index), resource.toStack(), side) ? super.insert(index, resource, amount, transaction) : 0;
    }
    @Override public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        return worldly.canTakeItemThroughFace(slot(index), resource.toStack(), side) ? super.extract(index, resource, amount, transaction) : 0;
    }
}
