// Stand-in of net.minecraft.world.inventory.AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ContainerSynchronizer synchronizer;
    private ItemStack carried = ItemStack.EMPTY;
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }
    public MenuType<?> getType() { return menuType; }
    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); return slot; }
    protected DataSlot addDataSlot(DataSlot slot) { dataSlots.add(slot); return slot; }
    protected void addDataSlots(ContainerData data) { for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i)); }
    public Slot getSlot(int index) { return slots.get(index); }
    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);
    public boolean clickMenuButton(Player player, int id) { return false; }
    public void slotsChanged(Container container) { broadcastChanges(); }
    public void setSynchronizer(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; lastSlots.clear(); lastData.clear(); broadcastChanges(); }
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (i == lastSlots.size()) lastSlots.add(null);
            if (lastSlots.get(i) != null && ItemStack.matches(lastSlots.get(i), now)) continue;
            lastSlots.set(i, now.copy());
            if (synchronizer != null) synchronizer.sendSlotChange(this, i, now.copy());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int now = dataSlots.get(i).get();
            if (i == lastData.size()) lastData.add(null);
            if (Integer.valueOf(now).equals(lastData.get(i))) continue;
            lastData.set(i, now);
            if (synchronizer != null) synchronizer.sendDataChange(this, i, now);
        }
    }
    /**
     * The state id is ignored here; Minecraft stores it as the menu's state id.
     */
    public void setItem(int slotId, int stateId, ItemStack stack) { getSlot(slotId).set(stack); }
    public void setData(int id, int value) { dataSlots.get(id).set(value); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }
    public void removed(Player player) {
        // The carried stack always goes back to the inventory here, on either side; Minecraft does
        // this only on the server and drops the stack when the player is removed or disconnected.
        if (!carried.isEmpty()) player.getInventory().placeItemBackInInventory(carried);
        carried = ItemStack.EMPTY;
    }
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack there = slot.getItem();
        if (input == ContainerInput.QUICK_MOVE) {
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); )
                moved = quickMoveStack(player, slotId);
        } else if (carried.isEmpty()) {
            if (there.isEmpty()) return;
            carried = slot.remove(button == 0 ? there.getCount() : (there.getCount() + 1) / 2);
            slot.onTake(player, carried);
        } else if (slot.mayPlace(carried)) {
            if (there.isEmpty() || ItemStack.isSameItemSameComponents(there, carried)) {
                int n = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - there.getCount());
                if (n <= 0) return;
                if (there.isEmpty()) slot.setByPlayer(carried.split(n));
                else { there.grow(n); carried.shrink(n); slot.setChanged(); }
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.setByPlayer(carried);
                carried = there;
            }
        } else if (ItemStack.isSameItemSameComponents(there, carried) && carried.getCount() + there.getCount() <= carried.getMaxStackSize()) {
            ItemStack taken = slot.remove(there.getCount());
            carried.grow(taken.getCount());
            slot.onTake(player, taken);
        }
    }
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) player.getInventory().placeItemBackInInventory(container.removeItemNoUpdate(i));
    }
    public static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.distanceToSqr(pos.getCenter()) <= 64, true);
    }
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack there = slot.getItem();
                if (there.isEmpty() || !ItemStack.isSameItemSameComponents(stack, there)) continue;
                int room = slot.getMaxStackSize(there) - there.getCount();
                if (room <= 0) continue;
                int n = Math.min(room, stack.getCount());
                there.grow(n);
                stack.shrink(n);
                slot.setChanged();
                moved = true;
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
            moved = true;
            break;
        }
        return moved;
    }
}
