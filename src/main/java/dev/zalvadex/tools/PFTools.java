/*
 * Registers the mod's items, data components, status effects, entity types, recipe serializers,
 * attachment type and creative tab through deferred registers held in static fields, then hooks
 * them and the mod's game-event listeners onto the event buses. Class loading runs the static
 * initializer, which fills the part, tool and armour maps and builds the tab while only queuing
 * suppliers. Nothing reaches a registry until init hands each register to the mod bus. The
 * constructor calls License.check first, so init and every listener it adds run only if that call
 * returns.
 */
package dev.zalvadex.tools;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * Mod entry point: registry wiring and event-bus subscriptions.
 * Payload registration lives in {@link Leveling#onRegisterPayloads}.
 */
@Mod(PFTools.MOD_ID)
public final class PFTools {

    /**
     * Namespace shared by every register, the armour asset key and the entity keys, so each
     * registered id takes the form pftools:<name>.
     */
    public static final String MOD_ID = "pftools";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Item register filled by the part, tool and armour loops in the static block and by SHURIKEN;
     * it stays inert until init registers it on the mod bus.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    private static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, MOD_ID);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);
    private static final DeferredRegister<net.minecraft.world.item.crafting.RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, MOD_ID);
    private static final DeferredRegister<net.minecraft.world.entity.EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);

    // ---- Status effects ----

    private static final DeferredRegister<net.minecraft.world.effect.MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, MOD_ID);
    /**
     * Effect holders resolve only after EFFECTS has been registered on the mod bus, so calling
     * get() before the registry event has fired fails.
     */
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, Enchants.Bleeding> BLEEDING =
            EFFECTS.register("bleeding", Enchants.Bleeding::new);
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, EffectHooks.Radiation> RADIATION =
            EFFECTS.register("radiation", EffectHooks.Radiation::new);
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, CombatEffects.Stasis> STASIS =
            EFFECTS.register("stasis", CombatEffects.Stasis::new);
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, CombatEffects.Corrosion> CORROSION =
            EFFECTS.register("corrosion", CombatEffects.Corrosion::new);

    // ---- Attachments ----

    private static final DeferredRegister<net.neoforged.neoforge.attachment.AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(net.neoforged.neoforge.registries.NeoForgeRegistries.ATTACHMENT_TYPES, MOD_ID);
    // Saved only when the list is non-empty.
    public static final java.util.function.Supplier<net.neoforged.neoforge.attachment.AttachmentType<java.util.List<ItemStack>>> SOULBOUND =
            ATTACHMENTS.register("soulbound", () -> net.neoforged.neoforge.attachment.AttachmentType
                    .builder(() -> List.<ItemStack>of())
                    .serialize(ItemStack.CODEC.listOf().fieldOf("value"), l -> !l.isEmpty())
                    .build());

    // ---- Data components (persistent + network) ----

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> MATERIAL =
            COMPONENTS.registerComponentType("material", b -> b
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));
    /**
     * The disk codec and the network codec both encode a flat list of strings; a change to one
     * must be matched in the other or saved stacks and synced stacks will disagree.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> PARTS_COMPONENT =
            COMPONENTS.registerComponentType("parts", b -> b
                    .persistent(Codec.STRING.listOf())
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list())));
    /**
     * Stored as a plain int on disk but sent as VAR_INT, so small values take fewer bytes on the
     * wire.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PART_XP =
            COMPONENTS.registerComponentType("part_xp", b -> b
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ACCENT =
            COMPONENTS.registerComponentType("accent", b -> b
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));
    // Per-part XP and inlay sockets.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<Integer>>> PARTS_XP =
            COMPONENTS.registerComponentType("parts_xp", b -> b
                    .persistent(Codec.INT.listOf())
                    .networkSynchronized(ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list())));
    /**
     * Two levels of list, nested the same way on disk (listOf().listOf()) and on the network
     * (list() applied twice), so each outer entry holds the inlay list of one part, in the shape
     * PART_INLAYS uses for a single part.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<List<Inlays.Inlay>>>> INLAYS =
            COMPONENTS.registerComponentType("inlays", b -> b
                    .persistent(Inlays.Inlay.CODEC.listOf().listOf())
                    .networkSynchronized(Inlays.Inlay.STREAM_CODEC.apply(ByteBufCodecs.list())
                            .apply(ByteBufCodecs.list())));
    // Inlays of a single part.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<Inlays.Inlay>>> PART_INLAYS =
            COMPONENTS.registerComponentType("part_inlays", b -> b
                    .persistent(Inlays.Inlay.CODEC.listOf())
                    .networkSynchronized(Inlays.Inlay.STREAM_CODEC.apply(ByteBufCodecs.list())));

    /**
     * Uses ToolData's own codec pair for saving and syncing.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ToolData>> TOOL_DATA =
            COMPONENTS.registerComponentType("tool_data", b -> b
                    .persistent(ToolData.CODEC)
                    .networkSynchronized(ToolData.STREAM_CODEC));
    // ---- Legacy components ----

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> QUALITY =
            COMPONENTS.registerComponentType("quality", b -> b
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * List form of the single-int QUALITY component above, with the same int and VAR_INT encodings
     * per element.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<Integer>>> QUALITIES =
            COMPONENTS.registerComponentType("qualities", b -> b
                    .persistent(Codec.INT.listOf())
                    .networkSynchronized(ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list())));
    /**
     * Codecs come from Legacy.HeatData, so the saved shape is whatever that type defines.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Legacy.HeatData>> HEAT =
            COMPONENTS.registerComponentType("heat", b -> b
                    .persistent(Legacy.HeatData.CODEC)
                    .networkSynchronized(Legacy.HeatData.STREAM_CODEC));
    /**
     * Codecs come from Legacy.WorkData.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Legacy.WorkData>> WORK =
            COMPONENTS.registerComponentType("work", b -> b
                    .persistent(Legacy.WorkData.CODEC)
                    .networkSynchronized(Legacy.WorkData.STREAM_CODEC));
    /**
     * Reuses vanilla container-contents codecs and, unlike every other component here, also calls
     * cacheEncoding().
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<net.minecraft.world.item.component.ItemContainerContents>>
            HELD = COMPONENTS.registerComponentType("held", b -> b
                    .persistent(net.minecraft.world.item.component.ItemContainerContents.CODEC)
                    .networkSynchronized(net.minecraft.world.item.component.ItemContainerContents.STREAM_CODEC)
                    .cacheEncoding());

    /**
     * Single-string component with the same encoding pair as MATERIAL and SHAPE.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> PART =
            COMPONENTS.registerComponentType("part", b -> b
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /**
     * Despite the plural name this is one int, not a list.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> STATS =
            COMPONENTS.registerComponentType("stats", b -> b
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    // Ender link destination (dimension + pos).
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GlobalPos>> ENDER_LINK =
            COMPONENTS.registerComponentType("ender_link", b -> b
                    .persistent(GlobalPos.CODEC)
                    .networkSynchronized(GlobalPos.STREAM_CODEC));

    // Energy stored on a stack.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGY =
            COMPONENTS.registerComponentType("energy", b -> b
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * CustomData holds an arbitrary tag compound, so this component's contents are not checked by
     * any schema at encode time.
     */
    public static final DeferredHolder<DataComponentType<?>,
            DataComponentType<net.minecraft.world.item.component.CustomData>> EFFECT_STATE =
            COMPONENTS.registerComponentType("effect_state", b -> b
                    .persistent(net.minecraft.world.item.component.CustomData.CODEC)
                    .networkSynchronized(net.minecraft.world.item.component.CustomData.STREAM_CODEC));

    /**
     * Same GlobalPos encoding as ENDER_LINK: a dimension key plus a block position.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GlobalPos>> NETWORK_LINK =
            COMPONENTS.registerComponentType("network_link", b -> b
                    .persistent(GlobalPos.CODEC)
                    .networkSynchronized(GlobalPos.STREAM_CODEC));

    /**
     * String component, encoded like MATERIAL.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> SHAPE =
            COMPONENTS.registerComponentType("shape", b -> b
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    // ---- Items ----

    public static final Map<PartType, DeferredItem<PartItem>> PARTS =
            new EnumMap<>(PartType.class);
    /**
     * Empty until the static block runs; keyed by ToolType so iteration follows the enum's
     * declaration order.
     */
    public static final Map<ToolType, DeferredItem<ToolItem>> TOOLS =
            new EnumMap<>(ToolType.class);

    // ---- Armor ----

    // One shared "plated" equipment asset for all armor pieces.
    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.item.equipment.EquipmentAsset> ARMOR_ASSET =
            net.minecraft.resources.ResourceKey.create(net.minecraft.world.item.equipment.EquipmentAssets.ROOT_ID,
                    net.minecraft.resources.Identifier.fromNamespaceAndPath(MOD_ID, "plated"));

    /**
     * Filled in the static block with one equippable item per ArmorType, all pointing at
     * ARMOR_ASSET.
     */
    public static final Map<ArmorType, DeferredItem<ArmorPiece>> ARMOR = new EnumMap<>(ArmorType.class);

    // ---- Shuriken ----

    public static final DeferredItem<Shuriken.ShurikenItem> SHURIKEN =
            ITEMS.register("shuriken", () -> new Shuriken.ShurikenItem(
                    Compat.itemProps("shuriken").durability(50)));

    /**
     * Hitbox is 0.3 by 0.3 blocks; clients track it within 4 chunks and receive position updates
     * every 10 ticks.
     */
    public static final DeferredHolder<net.minecraft.world.entity.EntityType<?>,
            net.minecraft.world.entity.EntityType<Shuriken.ShurikenEntity>> SHURIKEN_ENTITY =
            ENTITIES.register("shuriken", () -> net.minecraft.world.entity.EntityType.Builder
                    .<Shuriken.ShurikenEntity>of(Shuriken.ShurikenEntity::new,
                            net.minecraft.world.entity.MobCategory.MISC)
                    .sized(0.3F, 0.3F).clientTrackingRange(4).updateInterval(10)
                    .build(Compat.entityKey("shuriken")));

    // The spear's thrown form.
    public static final DeferredHolder<net.minecraft.world.entity.EntityType<?>,
            net.minecraft.world.entity.EntityType<Weapons.SpearEntity>> SPEAR_ENTITY =
            ENTITIES.register("spear", () -> net.minecraft.world.entity.EntityType.Builder
                    .<Weapons.SpearEntity>of(Weapons.SpearEntity::new,
                            net.minecraft.world.entity.MobCategory.MISC)
                    .sized(0.5F, 0.5F).eyeHeight(0.13F).clientTrackingRange(4).updateInterval(20)
                    .build(Compat.entityKey("spear")));

    /**
     * MapCodec.unit and StreamCodec.unit read nothing from the recipe JSON or the network buffer
     * and always return the instance built here, so the recipe has no configurable fields.
     */
    public static final DeferredHolder<net.minecraft.world.item.crafting.RecipeSerializer<?>,
            net.minecraft.world.item.crafting.RecipeSerializer<AssemblyRecipe>> ASSEMBLY =
            SERIALIZERS.register("assembly", () -> new net.minecraft.world.item.crafting.RecipeSerializer<>(
                    com.mojang.serialization.MapCodec.unit(new AssemblyRecipe()),
                    net.minecraft.network.codec.StreamCodec.unit(new AssemblyRecipe())));

    /**
     * Same data-free serializer shape as ASSEMBLY.
     */
    public static final DeferredHolder<net.minecraft.world.item.crafting.RecipeSerializer<?>,
            net.minecraft.world.item.crafting.RecipeSerializer<RepairRecipe>> REPAIR =
            SERIALIZERS.register("repair", () -> new net.minecraft.world.item.crafting.RecipeSerializer<>(
                    com.mojang.serialization.MapCodec.unit(new RepairRecipe()),
                    net.minecraft.network.codec.StreamCodec.unit(new RepairRecipe())));

    /**
     * Same data-free serializer shape as ASSEMBLY and REPAIR.
     */
    public static final DeferredHolder<net.minecraft.world.item.crafting.RecipeSerializer<?>,
            net.minecraft.world.item.crafting.RecipeSerializer<AccentRecipe>> ACCENT_DYE =
            SERIALIZERS.register("accent_dye", () -> new net.minecraft.world.item.crafting.RecipeSerializer<>(
                    com.mojang.serialization.MapCodec.unit(new AccentRecipe()),
                    net.minecraft.network.codec.StreamCodec.unit(new AccentRecipe())));

    /**
     * Blank final, assigned once at the end of the static block after the item maps have been
     * populated.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB;

    static {
        // Runs before any item supplier is queued below.
        Materials.load();
        // Each loop iteration captures its own loop variable in the supplier, so every queued item
        // receives the matching enum constant even though construction happens later, during
        // registration.
        for (PartType part : PartType.values()) {
            PARTS.put(part, ITEMS.register(part.id(),
                    () -> new PartItem(part, Compat.itemProps(part.id()))));
        }
        for (ToolType tool : ToolType.values()) {
            // Tools stack to one, start with no attribute modifiers and a DAMAGE component of 0,
            // so a freshly built tool is undamaged and gets its attributes only through event
            // listeners such as brokenHasNoAttack.
            TOOLS.put(tool, ITEMS.register(tool.id(), () -> new ToolItem(tool,
                    Compat.itemProps(tool.id()).stacksTo(1)
                            .attributes(net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY)
                            .component(net.minecraft.core.component.DataComponents.DAMAGE, 0))));
        }
        for (ArmorType armor : ArmorType.values()) {
            // Armour uses the tool settings plus an EQUIPPABLE component whose slot comes from
            // armor.slot(), with the iron equip sound and the shared plated asset.
            ARMOR.put(armor, ITEMS.register(armor.id(), () -> new ArmorPiece(armor,
                    Compat.itemProps(armor.id()).stacksTo(1)
                            .attributes(net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY)
                            .component(net.minecraft.core.component.DataComponents.DAMAGE, 0)
                            .component(net.minecraft.core.component.DataComponents.EQUIPPABLE,
                                    net.minecraft.world.item.equipment.Equippable.builder(armor.slot())
                                            .setEquipSound(net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_IRON)
                                            .setAsset(ARMOR_ASSET).build()))));
        }
        // The icon supplier is evaluated lazily by the tab, building a pickaxe from a
        // three-element list of "iron" part materials.
        TAB = TABS.register("main", () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.pftools"))
                .icon(() -> ToolItem.build(ToolType.PICKAXE, java.util.List.of("iron", "iron", "iron")))
                .displayItems((params, out) -> {
                    // Tab order is forge, anvil, part bench, every die, the molten glass bucket,
                    // and then the showcase stacks.
                    out.accept(Smithing.FORGE.get());
                    out.accept(Smithing.SMITH_ANVIL.get());
                    out.accept(Smithing.PART_BENCH.get());
                    // Dies appear in the iteration order of Smithing.DIES.
                    Smithing.DIES.values().forEach(d -> out.accept(d.get()));
                    out.accept(Smithing.MOLTEN_GLASS_BUCKET.get());
                    // Showcase.all() supplies ready-made stacks rather than items, so it can list
                    // prebuilt variants.
                    for (ItemStack s : Showcase.all()) out.accept(s);
                })
                .build());
    }

    /**
     * The loader passes in the mod-specific event bus used for registration and lifecycle events.
     */
    public PFTools(IEventBus modBus) {
        // If this call throws, init below never runs and none of the registers or listeners are
        // attached.
        License.check("ZalvaDex Tools");
        init(modBus);
    }

    /** Everything the mod attaches once the licence check has passed. */
    static void init(IEventBus modBus) {
        // Each deferred register must be attached to the mod bus during construction; a register
        // left out here would keep its holders permanently unresolved.
        ITEMS.register(modBus);
        COMPONENTS.register(modBus);
        TABS.register(modBus);
        SERIALIZERS.register(modBus);
        ENTITIES.register(modBus);
        EFFECTS.register(modBus);
        ATTACHMENTS.register(modBus);
        // Capability registration is a mod-bus event, unlike the combat and death hooks that
        // follow on the game bus.
        modBus.addListener(Energy::registerCaps);
        // These four Enchants handlers listen on the game bus for incoming damage, post-damage,
        // death and XP events.
        NeoForge.EVENT_BUS.addListener(Enchants::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(Enchants::onDamagePost);
        NeoForge.EVENT_BUS.addListener(Enchants::onDeath);
        NeoForge.EVENT_BUS.addListener(Enchants::onXp);
        // Each effect group's init is called before any of the register calls at 293 to 295.
        EffectHooks.init();
        CombatEffects.init();
        UtilityEffects.init();
        CompatEffects.init();
        ArmorEffects.init();
        // These three register calls receive the game bus and subscribe their own handlers there.
        EffectHooks.register(NeoForge.EVENT_BUS);
        Weapons.register(NeoForge.EVENT_BUS);
        ArmorEffects.register(NeoForge.EVENT_BUS);
        // Socket setup is deferred to common setup, after registration has finished.
        modBus.addListener((FMLCommonSetupEvent e) -> Sockets.init());
        // Command registration is a game-bus event.
        NeoForge.EVENT_BUS.addListener(dev.zalvadex.tools.DebugCommand::register);
        // Smithing receives the mod bus, where its blocks and dies are registered.
        Smithing.register(modBus);
        modBus.addListener(Leveling::onRegisterPayloads);
        // Component modification is a mod-bus event handled by Retired.
        modBus.addListener(Retired::onModifyComponents);
        // A broken tool or armour piece contributes no attribute modifiers.
        NeoForge.EVENT_BUS.addListener(PFTools::brokenHasNoAttack);
        // Legacy, MobGear and Shuriken hook player ticks, entity joins and looting on the game
        // bus.
        NeoForge.EVENT_BUS.addListener(Legacy::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(MobGear::onJoin);
        NeoForge.EVENT_BUS.addListener(Shuriken::looting);
        // Left-click handling is routed to ToolItem on the game bus.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS
                .addListener(dev.zalvadex.tools.ToolItem::onLeftClick);
        // Our items can't go into the left slot of a vanilla anvil.
        NeoForge.EVENT_BUS.addListener((AnvilUpdateEvent e) -> {
            // Only the left stack is checked, so one of these items in the right slot with a
            // vanilla item on the left still goes through normal anvil processing.
            if (Effects.ours(e.getLeft())) e.setCanceled(true);
        });
        // On a tag reload, clear the material cache and mark the sources for a re-read,
        // which happens on the next server tick.
        NeoForge.EVENT_BUS.addListener((TagsUpdatedEvent e) -> {
            // The cache is cleared first so no stale material survives until the deferred re-read.
            Materials.clearCache();
            // The flag only schedules work; the actual reading is left to the tick listener below.
            Materials.sourcesPending = true;
        });
        // Called at the start of every server tick; this is the only listener here that calls
        // readSourcesIfPending.
        NeoForge.EVENT_BUS.addListener((net.neoforged.neoforge.event.tick.ServerTickEvent.Pre e) ->
                Materials.readSourcesIfPending());
        // ClientTools is reached only on the client distribution, so client-only setup is not run
        // on a dedicated server.
        if (Compat.dist().isClient()) ClientTools.init(modBus);
    }

    /**
     * Called for every stack's attribute query, not only for this mod's items, so the type checks
     * below decide when it acts.
     */
    private static void brokenHasNoAttack(net.neoforged.neoforge.event.ItemAttributeModifierEvent event) {
        // Both instanceof checks come before ToolItem.broken, so that method is called only for
        // tool and armour stacks.
        if ((event.getItemStack().getItem() instanceof ToolItem
                || event.getItemStack().getItem() instanceof ArmorPiece)
                && ToolItem.broken(event.getItemStack())) {
            // Removes every modifier gathered so far, including any that other listeners added
            // earlier in the same event.
            event.clearModifiers();
        }
    }
}
