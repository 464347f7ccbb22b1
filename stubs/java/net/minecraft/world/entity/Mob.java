// Stand-in of net.minecraft.world.entity.Mob.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    /**
     * noAi is stored but never read in this stub, so unlike Minecraft, where a no-AI mob skips its
     * AI and movement, setting it changes nothing.
     */
    private boolean noAi;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public LivingEntity getTarget() { return target; }
    public PathNavigation getNavigation() { return navigation; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    @Override protected int getBaseExperienceReward(ServerLevel level) { return xpReward; }
    @Override protected void dropEquipment(ServerLevel level, List<ItemEntity> drops) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.isEmpty() || getRandom().nextFloat() >= dropChances.getOrDefault(slot, 0.085F)) continue;
            drops.add(new ItemEntity(level, getX(), getY(), getZ(), stack));
            setItemSlot(slot, ItemStack.EMPTY);
        }
    }
}
