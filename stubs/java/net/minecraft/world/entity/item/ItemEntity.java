// Stand-in of net.minecraft.world.entity.item.ItemEntity.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767, LIFESPAN = 6000;
    private ItemStack item;
    private int age, pickupDelay;
    private boolean unlimitedLifetime;
    private Entity thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }
    @Override public void tick() {
        if (item.getItem().onEntityItemUpdate(item, this)) return;
        super.tick();
        // The item moves by its full delta each tick with no gravity, drag or block collision, and
        // never merges with nearby stacks, unlike Minecraft's dropped items.
        setPos(position().add(getDeltaMovement()));
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        if (!unlimitedLifetime && ++age >= LIFESPAN) discard();
        if (item.isEmpty()) discard();
    }
    @Override public void playerTouch(net.minecraft.world.entity.player.Player player) {
        if (level().isClientSide() || hasPickUpDelay()) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    public Entity getOwner() { return thrower; }
    public void setThrower(Entity thrower) { this.thrower = thrower; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { setPickUpDelay(10); }
    public void setUnlimitedLifetime() { unlimitedLifetime = true; }
}
