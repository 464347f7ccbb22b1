// Stand-in of net.minecraft.core.component.DataComponents.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.function.UnaryOperator;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Unit;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.Equippable;

public class DataComponents {
    /**
     * Both max_damage and damage take any int here, including zero and negatives; Minecraft
     * accepts only positive and non-negative values, respectively, and also gives them network
     * codecs.
     */
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", b -> b.persistent(Codec.INT));
    public static final DataComponentType<Integer> DAMAGE = register("damage", b -> b.persistent(Codec.INT));
    public static final DataComponentType<Unit> UNBREAKABLE = register("unbreakable", b -> b.persistent(Unit.CODEC));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", b -> b.persistent(ItemEnchantments.CODEC));
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", b -> b.persistent(ItemAttributeModifiers.CODEC));
    public static final DataComponentType<ChargedProjectiles> CHARGED_PROJECTILES = register("charged_projectiles", b -> b.persistent(ChargedProjectiles.CODEC));
    public static final DataComponentType<FoodProperties> FOOD = register("food", b -> b.persistent(FoodProperties.CODEC));
    public static final DataComponentType<Tool> TOOL = register("tool", b -> b.persistent(Tool.CODEC));
    public static final DataComponentType<Weapon> WEAPON = register("weapon", b -> b.persistent(Weapon.CODEC));
    public static final DataComponentType<Enchantable> ENCHANTABLE = register("enchantable", b -> b.persistent(Enchantable.CODEC));
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", b -> b.persistent(Equippable.CODEC));
    public static final DataComponentType<Repairable> REPAIRABLE = register("repairable", b -> b.persistent(Repairable.CODEC));
    public static final DataComponentType<BlocksAttacks> BLOCKS_ATTACKS = register("blocks_attacks", b -> b.persistent(BlocksAttacks.CODEC));
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments", b -> b.persistent(ItemEnchantments.CODEC));
    public static final DataComponentType<DyeColor> DYE = register("dye", b -> b.persistent(DyeColor.CODEC));
    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        DataComponentType<T> type = builder.apply(DataComponentType.builder()).build();
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceKey.create(Registries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name)), type);
        return type;
    }
}
