// Stand-in of net.minecraft.world.item.Item.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ComponentMap;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

public class Item implements net.minecraft.world.level.ItemLike {
    protected static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    protected static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");
    private final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.ITEM.createIntrusiveHolder(this);
    private final ResourceKey<Item> id;
    private final String descriptionId;
    private final int maxStackSize;
    private final Item craftingRemainder;
    private final ComponentMap components;
    public Item(Properties properties) {
        id = properties.id;
        // An item with no id gets an empty description id here; Minecraft requires the id to be
        // set and fails with an exception when it is missing.
        descriptionId = id == null ? "" : (properties.blockPrefix ? "block." : "item.") + id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
        maxStackSize = properties.maxStackSize;
        craftingRemainder = properties.craftingRemainder;
        components = properties.components.copy();
    }
    public Item asItem() { return this; }
    public Holder.Reference<Item> builtInRegistryHolder() { return builtInRegistryHolder; }
    public ComponentMap components() { return components; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public ItemStackTemplate getCraftingRemainder(ItemStack stack) { return craftingRemainder == null ? null : new ItemStackTemplate(craftingRemainder); }
    /**
     * Always passes here; Minecraft's Item starts eating or drinking for a stack with a consumable
     * component and swaps a swappable equippable into its slot.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {}
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) { return false; }
    public int getUseDuration(ItemStack stack, LivingEntity user) { return 0; }
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }
    public boolean useOnRelease(ItemStack stack) { return false; }
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {}
    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }
    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool == null ? 1f : tool.getMiningSpeed(state);
    }
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0 && tool.damagePerBlock() > 0)
            stack.hurtAndBreak(tool.damagePerBlock(), entity, EquipmentSlot.MAINHAND);
        return true;
    }
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        Weapon weapon = stack.get(DataComponents.WEAPON);
        if (weapon != null && weapon.itemDamagePerAttack() > 0) stack.hurtAndBreak(weapon.itemDamagePerAttack(), attacker, EquipmentSlot.MAINHAND);
    }
    public Component getName(ItemStack stack) { return Component.translatable(descriptionId); }
    public void onCraftedBy(ItemStack stack, Player player) {}
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> out, TooltipFlag flag) {}
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<Item> onBroken) { return amount; }
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) { return enchantment.value().isSupportedItem(stack); }
    /**
     * Any supported item counts as primary here; Minecraft also requires the stack to be in the
     * enchantment's primary items when that set is given.
     */
    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) { return supportsEnchantment(stack, enchantment); }
    public int getEnchantmentLevel(ItemInstance stack, Holder<Enchantment> enchantment) {
        ItemEnchantments enchantments = stack.get(DataComponents.ENCHANTMENTS);
        return enchantments == null ? 0 : enchantments.getLevel(enchantment);
    }
    public ItemEnchantments getAllEnchantments(ItemStack stack, HolderLookup.RegistryLookup<Enchantment> lookup) { return stack.getTagEnchantments(); }
    public boolean canPerformAction(ItemInstance stack, ItemAbility ability) { return false; }
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) { return false; }
    @Override public String toString() { return id == null ? "unregistered_item" : id.identifier().toString(); }
    public static class Properties {
        private final ComponentMap components = new ComponentMap();
        private ResourceKey<Item> id;
        private boolean blockPrefix;
        private int maxStackSize = 64;
        private Item craftingRemainder;
        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties useBlockDescriptionPrefix() { blockPrefix = true; return this; }
        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        public Properties durability(int max) {
            maxStackSize = 1;
            return component(DataComponents.MAX_DAMAGE, max).component(DataComponents.DAMAGE, 0);
        }
        public Properties craftRemainder(Item item) { craftingRemainder = item; return this; }
        public Properties attributes(net.minecraft.world.item.component.ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }
        public <T> Properties component(DataComponentType<T> type, T value) { components.set(type, value); return this; }
    }
    public interface TooltipContext {
        HolderLookup.Provider registries();
    }
}
