// Stand-in of net.minecraft.world.item.Items: the vanilla items the project names, as plain items under their vanilla ids.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.Repairable;

public final class Items {
    public static final Item AIR = register("air", Item::new);
    public static final Item AMETHYST_SHARD = register("amethyst_shard", Item::new);
    public static final Item ANVIL = register("anvil", Item::new);
    public static final Item ARROW = register("arrow", ArrowItem::new);
    public static final Item BUCKET = register("bucket", Item::new);
    public static final Item COAL = register("coal", Item::new);
    public static final Item COBBLED_DEEPSLATE = register("cobbled_deepslate", Item::new);
    public static final Item COBBLESTONE = register("cobblestone", Item::new);
    public static final Item CRAFTING_TABLE = register("crafting_table", Item::new);
    public static final Item DIAMOND = register("diamond", Item::new);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", Item::new);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", p -> new Item(pickaxe(p, 1561, 8, DIAMOND)));
    public static final Item DIRT = register("dirt", Item::new);
    public static final Item EMERALD = register("emerald", Item::new);
    public static final Item FEATHER = register("feather", Item::new);
    public static final Item FLINT = register("flint", Item::new);
    public static final Item GLASS = register("glass", Item::new);
    public static final Item IRON_BLOCK = register("iron_block", Item::new);
    /**
     * A plain item here, as are the other chestplates and the iron sword; vanilla gives them
     * durability, attribute modifiers and an equip slot.
     */
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", Item::new);
    public static final Item IRON_INGOT = register("iron_ingot", Item::new);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", p -> new Item(pickaxe(p, 250, 6, IRON_INGOT)));
    public static final Item IRON_SWORD = register("iron_sword", Item::new);
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", Item::new);
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", Item::new);
    public static final Item OAK_LOG = register("oak_log", Item::new);
    public static final Item OAK_PLANKS = register("oak_planks", Item::new);
    public static final Item QUARTZ = register("quartz", Item::new);
    public static final Item RAW_IRON = register("raw_iron", Item::new);
    public static final Item RED_DYE = register("red_dye", p -> new DyeItem(p.component(DataComponents.DYE, DyeColor.RED)));
    public static final Item SAND = register("sand", Item::new);
    public static final Item SHIELD = register("shield", p -> new Item(p.component(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks())));
    public static final Item STICK = register("stick", Item::new);
    public static final Item STRING = register("string", Item::new);
    public static final Item SUGAR = register("sugar", Item::new);
    public static final Item WHEAT = register("wheat", Item::new);
    public static final Item WHEAT_SEEDS = register("wheat_seeds", Item::new);
    private Items() {}
    /**
     * Gives only durability, a repair item and one mine-and-drop rule; vanilla pickaxes also carry
     * attack modifiers, an enchantable value, a rule denying drops from blocks above their tier,
     * and repair from an item tag.
     */
    private static Item.Properties pickaxe(Item.Properties p, int durability, float speed, Item repair) {
        return p.durability(durability).component(DataComponents.REPAIRABLE, new Repairable(HolderSet.direct(Item::builtInRegistryHolder, List.of(repair))))
                .component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.minesAndDrops(BuiltInRegistries.BLOCK.get(BlockTags.MINEABLE_WITH_PICKAXE).orElseThrow(), speed)), 1, 1, true));
    }
    private static <T extends Item> T register(String name, Function<Item.Properties, T> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        T item = factory.apply(new Item.Properties().setId(key));
        BuiltInRegistries.ITEM.register(key, item);
        return item;
    }
}
