// Stand-in of net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class ThrowableItemProjectile extends Projectile {
    /**
     * A plain field here, while Minecraft keeps the item in synched entity data.
     */
    private ItemStack item;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level, ItemStack item) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        setItem(item);
    }
    protected abstract Item getDefaultItem();
    @Override protected double getDefaultGravity() { return 0.03; }
    public ItemStack getItem() { if (item == null) item = new ItemStack(getDefaultItem()); return item; }
    public void setItem(ItemStack stack) { item = stack.copyWithCount(1); }
    @Override protected void addAdditionalSaveData(ValueOutput out) { out.store("Item", ItemStack.CODEC, getItem()); }
    /**
     * Without an Item entry the item stays as it was, while Minecraft resets it to the default
     * item.
     */
    @Override protected void readAdditionalSaveData(ValueInput in) { in.read("Item", ItemStack.CODEC).ifPresent(this::setItem); }
}
