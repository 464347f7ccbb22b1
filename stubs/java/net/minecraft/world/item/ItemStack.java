// Stand-in of net.minecraft.world.item.ItemStack.
package net.minecraft.world.item;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ComponentPatch;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

public final class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new LinkedHashMap<>());
    /**
     * Accepts minecraft:air, which then gives an empty stack; vanilla's stack codec rejects an air
     * id.
     */
    private static final Codec<Item> ITEM_CODEC = Codec.STRING.comapFlatMap(s -> {
        Identifier id = Identifier.tryParse(s);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item == null ? DataResult.error(() -> "Unknown item: " + s) : DataResult.success(item);
    }, item -> BuiltInRegistries.ITEM.getKey(item).toString());
    private static final Codec<ComponentPatch> PATCH_CODEC = new Codec<>() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ComponentPatch patch) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.changes().entrySet()) {
                Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
                Codec codec = e.getKey().codec();
                if (id == null || codec == null) continue;
                if (e.getValue().isEmpty()) { out.put("!" + id, ops.createMap(Map.of())); continue; }
                DataResult<T> value = codec.encodeStart(ops, e.getValue().get());
                if (value.isError()) return DataResult.error(() -> "Cannot encode component " + id + ": " + value.error().get().message());
                out.put(id.toString(), value.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }
        public <T> DataResult<ComponentPatch> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(in -> {
                Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
                for (Map.Entry<String, T> e : in.entrySet()) {
                    boolean removed = e.getKey().startsWith("!");
                    Identifier id = Identifier.tryParse(removed ? e.getKey().substring(1) : e.getKey());
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
                    if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component: " + e.getKey());
                    if (removed) { changes.put(type, Optional.empty()); continue; }
                    DataResult<?> value = type.codec().parse(ops, e.getValue());
                    if (value.isError()) return DataResult.error(() -> "Cannot decode component " + id + ": " + value.error().get().message());
                    changes.put(type, Optional.of(value.getOrThrow()));
                }
                return DataResult.success(new ComponentPatch(changes));
            });
        }
    };
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) return DataResult.error(() -> "Empty item stack");
            Map<String, T> out = new LinkedHashMap<>();
            out.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            out.put("count", ops.createNumeric(stack.getCount()));
            if (!stack.patch.isEmpty()) {
                DataResult<T> components = PATCH_CODEC.encodeStart(ops, stack.getComponentsPatch());
                if (components.isError()) return components;
                out.put("components", components.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(in -> {
                T id = in.get("id");
                if (id == null) return DataResult.error(() -> "No key id");
                DataResult<Item> item = ITEM_CODEC.parse(ops, id);
                if (item.isError()) return DataResult.error(() -> item.error().get().message());
                DataResult<Number> count = in.containsKey("count") ? ops.getNumberValue(in.get("count")) : DataResult.success(1);
                // Only checks that the count is positive; vanilla's stack codec limits count to 1
                // through 99.
                if (count.isError() || count.getOrThrow().intValue() <= 0) return DataResult.error(() -> "Invalid count");
                ItemStack stack = new ItemStack(item.getOrThrow(), count.getOrThrow().intValue());
                if (!in.containsKey("components")) return DataResult.success(stack);
                return PATCH_CODEC.parse(ops, in.get("components")).map(p -> { stack.applyComponents(p); return stack; });
            });
        }
    };
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            return stack.isEmpty() ? DataResult.success(ops.createMap(Map.of())) : CODEC.encodeStart(ops, stack);
        }
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(in -> in.isEmpty() ? DataResult.success(EMPTY) : CODEC.parse(ops, input));
        }
    };
    /**
     * Sends the stack as JSON text of OPTIONAL_CODEC; vanilla writes a binary count, then the
     * item's registry id and a component patch.
     */
    public static final StreamCodec<ByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(
            s -> OPTIONAL_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(s)).getOrThrow(),
            stack -> OPTIONAL_CODEC.encodeStart(JsonOps.INSTANCE, stack).getOrThrow().toString());
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<?>> patch;
    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item.asItem(), count, new LinkedHashMap<>()); }
    public ItemStack(Holder<Item> item) { this(item.value(), 1); }
    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }
    private ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<?>> patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }
    public void consume(int amount, Player player) { if (player == null || !player.getAbilities().instabuild) shrink(amount); }
    public ItemStack split(int amount) {
        int n = Math.min(amount, getCount());
        ItemStack out = copyWithCount(n);
        shrink(n);
        return out;
    }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(patch)); }
    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack out = copy();
        out.setCount(count);
        return out;
    }
    /**
     * Ignores a max_stack_size component set on the stack itself; vanilla reads the stack's own
     * component.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Optional<?> changed = patch.get(type);
        return changed != null ? (T) changed.orElse(null) : item.components().get(type);
    }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }
    public boolean has(DataComponentType<?> type) { return get(type) != null; }
    public <T> T set(DataComponentType<T> type, T value) {
        if (value == null) return remove(type);
        T old = get(type);
        if (this == EMPTY) return old;
        if (value.equals(item.components().get(type))) patch.remove(type);
        else patch.put(type, Optional.of(value));
        return old;
    }
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (this == EMPTY) return old;
        if (item.components().has(type)) patch.put(type, Optional.empty());
        else patch.remove(type);
        return old;
    }
    public ComponentPatch getComponentsPatch() { return new ComponentPatch(patch); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyComponents(ComponentPatch changes) {
        changes.changes().forEach((type, value) -> {
            if (value.isPresent()) set((DataComponentType) type, value.get());
            else remove(type);
        });
    }
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }
    public void hurtAndBreak(int amount, ServerLevel level, LivingEntity user, Consumer<Item> onBreak) {
        if (!isDamageableItem() || user instanceof Player p && p.getAbilities().instabuild) return;
        if (amount > 0) amount = EnchantmentHelper.processDurabilityChange(level, this, amount);
        amount = getItem().damageItem(this, amount, user, onBreak);
        if (amount <= 0) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }
    public void hurtAndBreak(int amount, LivingEntity user, EquipmentSlot slot) {
        // The slot is ignored and breaking only shrinks the stack; vanilla also passes the broken
        // item and slot back to the entity, which plays the break effects.
        if (user.level() instanceof ServerLevel level) hurtAndBreak(amount, level, user, broken -> {});
    }
    public void hurtAndBreak(int amount, LivingEntity user, InteractionHand hand) {
        hurtAndBreak(amount, user, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public Component getHoverName() { return getItem().getName(this); }
    /**
     * Lists only the name, the item's own lines and enchantment names, with a fixed empty tooltip
     * display; vanilla also adds attribute, durability and advanced-flag lines and honours the
     * stack's tooltip_display.
     */
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        java.util.List<Component> lines = new java.util.ArrayList<>(java.util.List.of(getHoverName()));
        getItem().appendHoverText(this, context, new net.minecraft.world.item.component.TooltipDisplay(false, java.util.Set.of()), lines::add, flag);
        for (DataComponentType<ItemEnchantments> type : java.util.List.of(DataComponents.STORED_ENCHANTMENTS, DataComponents.ENCHANTMENTS))
            for (var e : getOrDefault(type, ItemEnchantments.EMPTY).entrySet()) lines.add(Enchantment.getFullname(e.getKey(), e.getIntValue()));
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines));
        return lines;
    }
    public ItemEnchantments getTagEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }
    public boolean isEnchanted() { return !getTagEnchantments().isEmpty(); }
    public boolean isEnchantable() { return has(DataComponents.ENCHANTABLE) && !isEnchanted(); }
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable out = new ItemEnchantments.Mutable(getTagEnchantments());
        out.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, out.toImmutable());
    }
    public int getEnchantmentLevel(Holder<Enchantment> enchantment) { return getItem().getEnchantmentLevel(this, enchantment); }
    public ItemEnchantments getAllEnchantments(HolderLookup.RegistryLookup<Enchantment> lookup) { return getItem().getAllEnchantments(this, lookup); }
    public boolean supportsEnchantment(Holder<Enchantment> enchantment) { return getItem().supportsEnchantment(this, enchantment); }
    public ItemAttributeModifiers getAttributeModifiers() {
        ItemAttributeModifiers.Builder out = ItemAttributeModifiers.builder();
        if (isEmpty()) return out.build();
        java.util.List<net.neoforged.neoforge.event.ItemAttributeModifierEvent.Entry> defaults = new java.util.ArrayList<>();
        for (ItemAttributeModifiers.Entry e : getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers())
            defaults.add(new net.neoforged.neoforge.event.ItemAttributeModifierEvent.Entry(e.attribute(), e.modifier(), e.slot()));
        for (var e : net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.ItemAttributeModifierEvent(this, defaults)).getModifiers())
            out.add(e.attribute(), e.modifier(), e.slot());
        return out.build();
    }
    public void forEachModifier(EquipmentSlot slot, java.util.function.BiConsumer<Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
        getAttributeModifiers().forEach(slot, action);
    }
    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }
    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }
    public boolean canPerformAction(ItemAbility ability) { return getItem().canPerformAction(this, ability); }
    public void releaseUsing(Level level, LivingEntity user, int timeLeft) { getItem().releaseUsing(this, level, user, timeLeft); }
    /**
     * The amount is ignored; vanilla also adds it to the player's crafted-item statistic.
     */
    public void onCraftedBy(Player player, int amount) { getItem().onCraftedBy(this, player); }
    public int getBurnTime(RecipeType<?> type, FuelValues fuelValues) { return fuelValues.burnDuration(this); }
    public int getUseDuration(LivingEntity user) { return getItem().getUseDuration(this, user); }
    public ItemUseAnimation getUseAnimation() { return getItem().getUseAnimation(this); }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return getItem().builtInRegistryHolder().is(tag); }
    public boolean is(HolderSet<Item> set) { return set.contains(getItem().builtInRegistryHolder()); }
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return isSameItem(a, b) && a.patch.equals(b.patch);
    }
    public static boolean matches(ItemStack a, ItemStack b) { return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }
    @Override public String toString() { return getCount() + " " + getItem(); }
}
