/*
 * Builds a tool or weapon whose stats come from an ordered list of part materials stored on the
 * stack. build writes the parts and per-part XP components, then applyStats turns the materials
 * table into max damage, mining rules, attack modifiers and a version stamp. inventoryTick
 * compares that stamp each tick and rebuilds stale stacks. Damage is clamped so a tool stops at
 * one point left and counts as broken; mining speed, drops, actions, right-click and hit wear all
 * check that state. Block breaks feed XP, trait hooks, area breaking and scythe reaping, and the
 * tooltip helpers rebuild readable stats from the stored components.
 */
package dev.zalvadex.tools;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * Part-built tool or weapon. Stats are stored on the stack by {@link #applyStats}
 * and recomputed in inventoryTick whenever Materials.version() changes.
 */
public class ToolItem extends Item {

    /**
     * The kind this item was registered for; it selects part roles, multipliers, mining tags, area
     * radius and which use and action branches apply.
     */
    private final ToolType type;

    /** Accent used when the head material reads near-grayscale. */
    public static final int DEFAULT_ACCENT = 0x00f0f0;

    public ToolType type() {
        return type;
    }

    public ToolItem(ToolType type, Properties props) {
        super(props);
        this.type = type;
    }

    public static List<String> parts(ItemStack stack) {
        // A missing component reads as an empty list, so head, inventoryTick and the tooltip treat
        // an unbuilt stack as having no parts.
        return stack.getOrDefault(PFTools.PARTS_COMPONENT.get(), List.of());
    }

    /** 0xRRGGBB accent: the color set by the accent recipe, otherwise derived
     *  from the head material's color. */
    public static int accent(ItemStack stack) {
        // An explicit ACCENT component wins; only when it is absent is the color derived from the
        // head material, recomputed on each call.
        Integer c = stack.get(PFTools.ACCENT.get());
        return c != null ? c : accentOf(head(stack));
    }

    /** The head material's accent: its own hue at full brightness, or
     *  {@link #DEFAULT_ACCENT} when the color reads near-grayscale or the
     *  material is missing. */
    public static int accentOf(String material) {
        // Splits the packed color into channels from 0 to 1 and takes HSV saturation as
        // (max-min)/max; black gives max 0 and so saturation 0.
        int rgb = Materials.get(material).color();
        float r = ((rgb >> 16) & 0xff) / 255f, g = ((rgb >> 8) & 0xff) / 255f, b = (rgb & 0xff) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float sat = max <= 0 ? 0 : (max - min) / max;
        // The saturation test runs first, so a gray color, where max equals min, returns before
        // the hue step could divide by zero. Worked example: 0x804020 gives r≈0.502, g≈0.251,
        // b≈0.125 and saturation 0.75, so it continues.
        if (sat < 0.2f || material == null || material.isEmpty()) return DEFAULT_ACCENT;
        // Raise the saturation floor so muted materials stay legible.
        float h = max == r ? ((g - b) / (max - min)) % 6
                : max == g ? (b - r) / (max - min) + 2
                : (r - g) / (max - min) + 4;
        // Negative hues from the red sector wrap by adding 6, and dividing by 6 maps the sector
        // value into 0..1; for 0x804020 the hue is 0.333/6 ≈ 0.056.
        h = (h < 0 ? h + 6 : h) / 6;
        // Saturation is raised to at least 0.75 and value forced to 1, so 0x804020 becomes
        // hsv(0.056, 0.75, 1), which returns 0xFF8040.
        return hsv(h, Math.max(sat, 0.75f), 1f);
    }

    /** HSV → 0xRRGGBB (standard six-sector colorwheel). */
    static int hsv(float h, float s, float v) {
        // c is the chroma, x the middle channel for the position inside the sector, and m the
        // offset added to every channel; for h 0.056, s 0.75, v 1 these are 0.75, 0.25 and 0.25.
        float c = v * s, x = c * (1 - Math.abs((h * 6) % 2 - 1)), m = v - c;
        float r, g, b;
        // The sector is the integer part of h*6; the %6 folds h equal to 1 back into sector 0, and
        // sector 5 falls to the default branch.
        switch ((int) (h * 6) % 6) {
            case 0 -> { r = c; g = x; b = 0; }
            case 1 -> { r = x; g = c; b = 0; }
            case 2 -> { r = 0; g = c; b = x; }
            case 3 -> { r = 0; g = x; b = c; }
            case 4 -> { r = x; g = 0; b = c; }
            default -> { r = c; g = 0; b = x; }
        }
        // Each channel is shifted by m, scaled to 0..255 and rounded; the example gives 1.0, 0.5
        // and 0.25, that is 255, 128 (127.5 rounds up) and 64.
        return Math.round((r + m) * 255) << 16 | Math.round((g + m) * 255) << 8 | Math.round((b + m) * 255);
    }


    public static String head(ItemStack stack) {
        List<String> p = parts(stack);
        // Slot 0 is treated as the head; an empty parts list yields the empty string, which
        // accentOf maps to the default accent.
        return p.isEmpty() ? "" : p.get(0);
    }

    public static ItemStack build(ToolType type, List<String> materials) {
        // Convenience overload; a null XP list makes every part start at zero.
        return build(type, materials, null);
    }

    public static ItemStack build(ToolType type, List<String> materials, List<Integer> xp) {
        // PFTools.TOOLS maps each type to its registered item, so the new stack's item matches the
        // requested type.
        ItemStack stack = new ItemStack(PFTools.TOOLS.get(type).get());
        // List.copyOf takes an immutable snapshot and rejects null entries, so later changes to
        // the caller's list don't reach the stack.
        stack.set(PFTools.PARTS_COMPONENT.get(), List.copyOf(materials));
        // Parallel XP component: parts enter at 0 unless an XP list of
        // matching length is given.
        stack.set(PFTools.PARTS_XP.get(), xp != null && xp.size() == materials.size()
                ? List.copyOf(xp) : java.util.Collections.nCopies(materials.size(), 0));
        // Stats are computed last, from the same materials list that was just stored, so the
        // components and stats agree.
        applyStats(stack, type, materials);
        return stack;
    }

    /** Recompute durability, tool rules and attributes from the current
     *  materials table. */
    static void applyStats(ItemStack stack, ToolType type, List<String> materials) {
        // Slot 0 supplies the base attack, the tier and the source, so materials must be
        // non-empty; an empty list makes get(0) throw.
        Materials.Mat head = Materials.get(materials.get(0));
        // QUALITIES is cleared on every recompute, including the ones inventoryTick triggers.
        stack.remove(PFTools.QUALITIES.get());
        float durability = 0f, speed = 0f, attack = head.attack();
        float extra = 0; // EXTRA parts: durability only, never speed
        int heads = 0;
        List<String> traits = new ArrayList<>();
        // Both loops stop at the shorter of the type's part list and the materials list, so
        // surplus materials are ignored and missing ones add nothing.
        for (int i = 0; i < type.parts().size() && i < materials.size(); i++) {
            if (type.parts().get(i).role() == PartType.Role.HEAD) {
                Materials.Mat m = Materials.get(materials.get(i));
                durability += m.durability();
                speed += m.speed();
                heads++;
            }
        }
        // Head durability and speed are averaged; Math.max(1, heads) keeps a type without head
        // parts at zero instead of dividing by zero. Example: heads of 100 and 200 durability
        // average to 150.
        durability /= Math.max(1, heads);
        speed /= Math.max(1, heads);
        for (int i = 0; i < type.parts().size() && i < materials.size(); i++) {
            Materials.Mat m = Materials.get(materials.get(i));
            if (!m.trait().isEmpty()) traits.add(m.trait()); // trait from every part slot
            // Handle multipliers apply to the averaged head values; continuing the example, a
            // handle of 1.2 makes durability 180 and multiplies speed by about 1.095.
            switch (type.parts().get(i).role()) {
                case HANDLE -> {
                    durability *= m.handle();
                    // Speed scales by sqrt(handle).
                    speed *= (float) Math.sqrt(m.handle());
                }
                case EXTRA -> extra += m.binding();
                default -> {}
            }
        }
        // EXTRA parts add durability before the type multiplier.
        durability = (durability + extra) * type.durability();
        speed *= type.speed();
        // Trait bonuses test presence only, so two sturdy parts still give a single ×1.3.
        if (traits.contains("sturdy")) durability *= 1.3f;
        if (traits.contains("swift")) speed *= 1.2f;
        if (traits.contains("sharp")) attack += 2;
        // Rounded and never below 1, so a zero or tiny result still yields a damageable item.
        stack.set(DataComponents.MAX_DAMAGE, Math.max(1, Math.round(durability)));
        // No-melee kinds carry no TOOL component.
        if (type.noMelee()) {
            stack.remove(DataComponents.TOOL);
        } else {
            // The speed passed here already includes handle, type and swift scaling; the head's
            // tier chooses the drop-denial tag.
            stack.set(DataComponents.TOOL, tool(type, head.tier(), speed));
        }

        // Source trade-offs: unbreakable sources mark the stack unbreakable;
        // weapons gain the source's attack speed, never less than zero.
        Materials.Source src = Materials.source(materials.get(0));
        // Only slot 0's source is consulted for these trade-offs.
        if (src.unbreakable()) Compat.unbreakable(stack);
        // Negative source attack speeds are dropped, not applied: type -2.4 with a source of 0.3
        // gives -2.1, while a source of -0.5 leaves -2.4. Non-weapons never get the source value.
        float atkSpd = type.attackSpeed() + (type.isWeapon()
                ? Math.max(0f, src.attackSpeed()) : 0f);

        // Stamp the table version so stale stacks are recomputed in inventoryTick.
        stack.set(PFTools.STATS.get(), Materials.version());
        // The vanilla Weapon component sets zero item damage per attack here, so hit wear comes
        // from postHurtEnemy; the battleaxe's 5 disables a blocking target's shield for five
        // seconds.
        stack.set(DataComponents.WEAPON, new net.minecraft.world.item.component.Weapon(0,
                type == ToolType.BATTLEAXE ? 5f : 0f));
        // Shields reuse the vanilla shield's blocking behavior by copying its BLOCKS_ATTACKS
        // component.
        if (type == ToolType.SHIELD)
            stack.set(DataComponents.BLOCKS_ATTACKS,
                    Items.SHIELD.components().get(DataComponents.BLOCKS_ATTACKS));
        // No-melee kinds get an empty modifier set and return here, after the version stamp, so
        // they never gain the reach or sweep bonuses below.
        if (type.noMelee()) {
            stack.set(DataComponents.ATTRIBUTE_MODIFIERS,
                    net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY);
            return;
        }
        // Attack damage is the type's base plus the head's attack, which already includes +2 for
        // sharp; attack speed is the sum worked out above.
        var mods = net.minecraft.world.item.component.ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(BASE_ATTACK_DAMAGE_ID, type.attack() + attack,
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(BASE_ATTACK_SPEED_ID, atkSpd,
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        // Spear reach and scythe sweep are flat additions that apply in the main hand only.
        if (type == ToolType.SPEAR)
            mods.add(Attributes.ENTITY_INTERACTION_RANGE,
                    new AttributeModifier(SPEAR_REACH_ID, SPEAR_REACH,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        if (type == ToolType.SCYTHE)
            mods.add(Attributes.SWEEPING_DAMAGE_RATIO,
                    new AttributeModifier(SCYTHE_SWEEP_ID, SCYTHE_SWEEP,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        // Written as one component, replacing whatever modifiers an earlier recompute set.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, mods.build());
    }

    /** Tuning values for spear reach, scythe sweep and dagger backstab. */
    public static final float SPEAR_REACH = 1.5f;
    public static final float SCYTHE_SWEEP = 0.5f;
    public static final float DAGGER_BACKSTAB = 1.5f;
    /**
     * Namespaced IDs for the two extra modifiers that applyStats adds for spears and scythes.
     */
    private static final net.minecraft.resources.Identifier SPEAR_REACH_ID =
            net.minecraft.resources.Identifier.fromNamespaceAndPath("pftools", "spear_reach");
    private static final net.minecraft.resources.Identifier SCYTHE_SWEEP_ID =
            net.minecraft.resources.Identifier.fromNamespaceAndPath("pftools", "scythe_sweep");

    /** Mining rules. Kinds without mineable tags get sword-like rules
     *  (cobwebs, sword-efficient blocks); the others deny drops below their
     *  tier and mine their tags at the given speed, the scythe also gaining
     *  the sword rules. */
    private static Tool tool(ToolType type, int tier, float speed) {
        // The sword-like rule set ignores both the tier and the computed speed.
        if (type.mineableTags().isEmpty())
            return Compat.tool(List.of(
                    Compat.minesAndDrops(List.of(Blocks.COBWEB), 15f),
                    Compat.overrideSpeed(BlockTags.SWORD_EFFICIENT, 1.5f)), 1f, 2, true);
        List<net.minecraft.world.item.component.Tool.Rule> rules = new ArrayList<>();
        // Tier is clamped into 0..4 to index INCORRECT, so tier 2 uses the iron tag and negative
        // tiers the wooden one; tier 5 or more adds no denial rule.
        if (tier < 5) rules.add(Compat.deniesDrops(INCORRECT.get(Math.max(0, Math.min(4, tier)))));
        // Vanilla Tool checks rules in list order and the first match decides, so the drop denial
        // comes before the scythe and tag rules.
        if (type == ToolType.SCYTHE) {
            rules.add(Compat.minesAndDrops(List.of(Blocks.COBWEB), 15f));
            rules.add(Compat.overrideSpeed(BlockTags.SWORD_EFFICIENT, 1.5f));
        }
        // Every mineable tag gets the same computed speed.
        for (var tag : type.mineableTags())
            rules.add(Compat.minesAndDrops(tag, speed));
        return Compat.tool(rules, 1f, 1, true);
    }

    /**
     * Indexed by tier 0..4, from wooden up to netherite.
     */
    private static final List<net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block>> INCORRECT = List.of(
            BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL,
            BlockTags.INCORRECT_FOR_IRON_TOOL, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL);

    /** A tool counts as broken at one durability left, unless unbreakable. */
    public static boolean broken(ItemStack stack) {
        // Example: max 250 with damage 249 counts as broken; a non-damageable stack or one with an
        // unbreakable level above 0 never does.
        return stack.isDamageableItem()
                && stack.getDamageValue() >= stack.getMaxDamage() - 1
                && Effects.level(stack, "unbreakable") <= 0;
    }

    /** Hides the durability bar on unbreakable tools. */
    @Override
    public boolean isBarVisible(ItemStack stack) {
        return Effects.level(stack, "unbreakable") <= 0 && super.isBarVisible(stack);
    }

    /**
     * Returns the wear actually applied, after trait adjustment and clamping.
     */
    @Override
    public <T extends net.minecraft.world.entity.LivingEntity> int damageItem(
            ItemStack stack, int amount, T entity, java.util.function.Consumer<Item> onBroken) {
        // Traits adjust the wear amount.
        amount = Effects.wear(stack, amount, entity);
        // Warn when this use brings the tool down to its last point of durability.
        int room = stack.getMaxDamage() - 1 - stack.getDamageValue();
        // room > 0 means the warning fires only on the use that reaches the last point. Example:
        // max 250 and damage 245 give room 4, so wear of 6 warns and is clamped to 4.
        if (room > 0 && amount >= room && entity != null) {
            // A null player argument makes the server play the sound to everyone nearby, including
            // the holder.
            entity.level().playSound(null, entity.blockPosition(),
                    Compat.sound(net.minecraft.sounds.SoundEvents.ITEM_BREAK),
                    net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 0.8f);
            // Only players also get the red translated message.
            if (entity instanceof net.minecraft.world.entity.player.Player sp)
                Compat.msg(sp, net.minecraft.network.chat.Component
                        .translatable("pftools.broken").withStyle(net.minecraft.ChatFormatting.RED), true);
        }
        // Clamp so damage stops at one durability left; the tool then counts as broken.
        return Math.max(0, Math.min(amount, room));
    }

    /**
     * Broken tools still mine at 0.1 on every block rather than not at all.
     */
    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Broken tools mine at a crawl.
        return broken(stack) ? 0.1f : super.getDestroySpeed(stack, state);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // Broken tools never count as correct, so harvest-gated blocks drop nothing and area()
        // skips every neighbor.
        return !broken(stack) && super.isCorrectToolForDrops(stack, state);
    }

    /** Items this mod repairs itself: tools, shurikens and armor pieces. */
    public static boolean repairable(ItemStack stack) {
        // Covers the three item classes by instanceof, so subclasses of any of them count too.
        return stack.getItem() instanceof ToolItem
                || stack.getItem() instanceof Shuriken.ShurikenItem
                || stack.getItem() instanceof ArmorPiece;
    }

    /** Whether {@code repair} is in the repair tag of the tool's primary material. */
    public static boolean isRepairMaterial(ItemStack tool, ItemStack repair) {
        // Shurikens read their single material; other items use the head in slot 0.
        String mat = tool.getItem() instanceof Shuriken.ShurikenItem
                ? PartItem.material(tool) : head(tool);
        String tag = Materials.get(mat).repair();
        // Every "#" is removed before parsing, so "#minecraft:planks" and "minecraft:planks" name
        // the same item tag; an empty or unparsable string gives null and the check returns false.
        Identifier id = tag.isEmpty() ? null : net.minecraft.resources.Identifier
                .tryParse(tag.replace("#", ""));
        return id != null && repair.is(
                net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM, id));
    }

    /** Tools take no enchantments. */
    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return false;
    }

    @Override
    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
        return false;
    }

    /** Effects may adjust the enchantment level of item stacks. */
    @Override
    public int getEnchantmentLevel(ItemInstance stack, Holder<Enchantment> enchantment) {
        // Instances that are not ItemStacks keep the base level unchanged.
        int base = super.getEnchantmentLevel(stack, enchantment);
        return stack instanceof ItemStack s ? Effects.enchantmentLevel(s, enchantment, base) : base;
    }

    /** Effects may adjust the full enchantment list. */
    @Override
    public net.minecraft.world.item.enchantment.ItemEnchantments getAllEnchantments(
            ItemStack stack, net.minecraft.core.HolderLookup.RegistryLookup<Enchantment> lookup) {
        // The base list from super is passed in for Effects to modify.
        return Effects.allEnchantments(stack, lookup, super.getAllEnchantments(stack, lookup));
    }

    /** Tool actions per kind; broken tools perform none. */
    public boolean canPerformAction(ItemInstance instance, ItemAbility ability) {
        // Non-stack instances and broken tools refuse every ability before the kind is checked.
        if (!(instance instanceof ItemStack stack) || broken(stack)) return false;
        return switch (type.kind()) {
            case AXE, BATTLEAXE -> ItemAbilities.DEFAULT_AXE_ACTIONS.contains(ability);
            case SHOVEL -> ItemAbilities.DEFAULT_SHOVEL_ACTIONS.contains(ability);
            case HOE -> ItemAbilities.DEFAULT_HOE_ACTIONS.contains(ability);
            // Swords and scythes answer only the sweep ability.
            case SWORD, SCYTHE -> ability == ItemAbilities.SWORD_SWEEP;
            // Paxels accept axe and shovel actions, but not hoe ones.
            case PAXEL -> ItemAbilities.DEFAULT_AXE_ACTIONS.contains(ability)
                    || ItemAbilities.DEFAULT_SHOVEL_ACTIONS.contains(ability);
            default -> false;
        };
    }

    /** After each block break: XP for blocks this kind mines, the prosperity
     *  roll, trait hooks, area breaking and scythe reaping of grown crops. */
    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos,
            LivingEntity entity) {
        // The base result is kept and returned unchanged; everything below is side work.
        boolean r = super.mineBlock(stack, level, state, pos, entity);
        // Server only; blocks with zero hardness are skipped, so breaking them gives no XP, rolls,
        // hooks or area breaks.
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0) {
            // One XP point only for blocks this type mines; the prosperity roll and trait hooks
            // run for any block that passed the check above.
            if (type.mines(state)) Leveling.addXp(stack, entity, 1);
            prosper(stack, level, state, pos);
            if (level instanceof ServerLevel sl)
                Effects.forEach(stack, entity, (h, c) -> h.onBlockBreak(c, sl, state, pos));
            // aoeRunning stops the area's own breaks from recursing; sneaking turns area breaking
            // off, and only server players can trigger it.
            if (type.radius() > 0 && !aoeRunning
                    && entity instanceof net.minecraft.server.level.ServerPlayer player
                    && !player.isShiftKeyDown())
                breakArea(stack, level, state, pos, player);
            // Reaping needs a fully grown crop and a server player who is not sneaking.
            if (type == ToolType.SCYTHE && entity instanceof net.minecraft.server.level.ServerPlayer sp
                    && !sp.isShiftKeyDown() && state.getBlock() instanceof net.minecraft.world.level.block.CropBlock crop
                    && crop.isMaxAge(state) && level instanceof ServerLevel sl)
                Weapons.scytheReap(stack, sl, sp, pos);
        }
        return r;
    }

    /** Prosperous parts give a 3% chance of a prosperity shard from
     *  pickaxe-mineable blocks, when that item is registered. */
    private static final net.minecraft.resources.Identifier PROSPERITY_SHARD =
            net.minecraft.resources.Identifier.parse("mysticalagriculture:prosperity_shard");

    private void prosper(ItemStack stack, Level level, BlockState state, BlockPos pos) {
        // The cheap tests come first: the pickaxe tag, then the 3% roll, then the scan of parts
        // for the prosperous trait.
        if (!state.is(BlockTags.MINEABLE_WITH_PICKAXE) || level.getRandom().nextFloat() >= 0.03f
                || parts(stack).stream().noneMatch(m -> "prosperous".equals(Materials.get(m).trait())))
            return;
        // If no item is registered under that ID, nothing drops.
        BuiltInRegistries.ITEM.getOptional(PROSPERITY_SHARD)
                .ifPresent(item -> Block.popResource(level, pos, new ItemStack(item)));
    }

    /** Last clicked block face per player, recorded on left-click since
     *  mineBlock doesn't receive the face. */
    private static final java.util.Map<java.util.UUID, net.minecraft.core.Direction> FACES
            = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Handles left-click block events; a later click overwrites the earlier face, and a null face
     * leaves the previous entry.
     */
    static void onLeftClick(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock e) {
        if (e.getFace() != null) FACES.put(e.getEntity().getUUID(), e.getFace());
    }

    private void breakArea(ItemStack stack, Level level,
            BlockState state, BlockPos pos, net.minecraft.server.level.ServerPlayer player) {
        // With no recorded face the area is laid out as if a floor had been clicked.
        net.minecraft.core.Direction face = FACES.getOrDefault(player.getUUID(), net.minecraft.core.Direction.UP);
        // Set before the loop and cleared in finally, so an exception can't leave area breaking
        // switched off; the flag is static and shared by every tool item.
        aoeRunning = true;
        try {
            // Break the footprint until the tool breaks.
            Effects.ability(() -> {
                // Positions are computed once up front, and the broken check on each step stops
                // the loop once earlier breaks wear the tool to its last point.
                for (BlockPos p : area(stack, level, state, pos, face)) {
                    if (broken(stack)) break;
                    // destroyBlock runs the normal break path, so each extra block goes through
                    // mineBlock again with aoeRunning set.
                    player.gameMode.destroyBlock(p);
                }
            });
        } finally {
            aoeRunning = false;
        }
    }

    /** Blocks around the mined one on the clicked face's plane: on walls from
     *  one below up to 2r-1 above, on floors and ceilings ±r. Skipped: air,
     *  unbreakable blocks, blocks harder than center×3+1, blocks this tool
     *  can't harvest, and block entities when precision is on. */
    public List<BlockPos> area(ItemStack stack, Level level, BlockState state, BlockPos pos,
            net.minecraft.core.Direction face) {
        List<BlockPos> out = new ArrayList<>();
        // The center's hardness bounds the neighbors: stone at 1.5 allows up to 5.5, so obsidian
        // at 50 is skipped.
        float hardness = state.getDestroySpeed(level, pos);
        boolean precision = Effects.level(stack, "precision") > 0;
        int r = type.radius();
        // Any horizontal face counts as a wall.
        boolean wall = face.getAxis() != net.minecraft.core.Direction.Axis.Y;
        // On walls a is vertical: r=1 gives -1..1, a 3×3 square, and r=2 gives -1..3, five rows of
        // five. Floors and ceilings span -r..r both ways.
        int depthLo = wall ? -1 : -r, depthHi = wall ? 2 * r - 1 : r;
        for (int a = depthLo; a <= depthHi; a++) for (int b = -r; b <= r; b++) {
            // The mined block itself is excluded, so r=1 yields at most 8 positions.
            if (a == 0 && b == 0) continue;
            // a and b cover the two axes in the clicked face's plane; for X and Z faces a is
            // always the vertical offset.
            BlockPos p = switch (face.getAxis()) {
                case X -> pos.offset(0, a, b);
                case Y -> pos.offset(a, 0, b);
                case Z -> pos.offset(b, a, 0);
            };
            BlockState s = level.getBlockState(p);
            float h = s.getDestroySpeed(level, p);
            // Negative hardness marks unbreakable blocks, and the harvest check also rejects every
            // block once the tool is broken.
            if (s.isAir() || h < 0 || h > hardness * 3f + 1
                    || !isCorrectToolForDrops(stack, s)
                    || precision && s.hasBlockEntity()) continue;
            out.add(p);
        }
        return out;
    }

    /** Wears the tool on hits and grants combat XP on the server. */
    @Override
    public void postHurtEnemy(ItemStack stack, net.minecraft.world.entity.LivingEntity target,
                              net.minecraft.world.entity.LivingEntity attacker) {
        // Broken tools take no wear and earn no combat XP.
        if (broken(stack)) return;
        // Weapons other than the battleaxe, and no-melee kinds, wear 1 per hit; tools and the
        // battleaxe wear 2.
        stack.hurtAndBreak((type.isWeapon() && type != ToolType.BATTLEAXE) || type.noMelee() ? 1 : 2, attacker,
                EquipmentSlot.MAINHAND);
        if (attacker.level().isClientSide()) return;
        // The XP amount comes from Leveling.combatXp for this target, granted only on the server.
        Leveling.addXp(stack, attacker, Leveling.combatXp(stack, target));
    }

    /** Per-tick upkeep: stat migration, trait ticks, affix stripping and
     *  self-repair. */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot equip) {
        // The slot index goes to the trait tick hooks and also staggers self-repair below.
        int slot = Compat.slotIndex(entity, stack, equip);
        // Only the main hand counts as selected.
        boolean selected = equip == EquipmentSlot.MAINHAND;
        // Recompute stats when the materials table version changes.
        if (!level.isClientSide() && stack.getOrDefault(PFTools.STATS.get(), -1)
                != Materials.version() && !parts(stack).isEmpty())
            applyStats(stack, type, parts(stack));
        // Legacy migration runs before the trait ticks, so the hooks see the migrated stack.
        if (level instanceof ServerLevel sl) {
            Legacy.migrate(stack);
            // held = main or off hand.
            boolean held = selected
                    || entity instanceof net.minecraft.world.entity.LivingEntity le && le.getOffhandItem() == stack;
            // Non-living holders pass null; held compares the offhand by reference, so only this
            // exact stack counts.
            Effects.forEach(stack, entity instanceof net.minecraft.world.entity.LivingEntity le ? le : null,
                    (h, c) -> h.onTick(c, sl, slot, held));
        }
        if (level.isClientSide()) return;

        // Affixes are stripped on every server tick, before self-repair; a stack in slot 5 then
        // repairs at game times 5, 205, 405 and so on.
        Sockets.stripAffixes(stack);
        // Self-repair: one point every 200 ticks, staggered by slot.
        if (stack.isDamaged() && level.getGameTime() % 200 == slot % 200
                && parts(stack).stream().anyMatch(m -> "self_repair".equals(Materials.get(m).trait())))
            stack.setDamageValue(stack.getDamageValue() - 1);
    }

    /** Per-kind right-click block actions: axe strip/scrape/wax off, shovel
     *  flatten, hoe till; the scythe has its own. */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // Sneaking passes the click on.
        if (broken(ctx.getItemInHand()) || ctx.getPlayer() != null && ctx.getPlayer().isShiftKeyDown())
            return InteractionResult.PASS;
        // Scythes hand off to Weapons.scytheUse before any ability list is built.
        if (type == ToolType.SCYTHE) return Weapons.scytheUse(ctx);
        // Abilities are tried in order, and the first that changes the block ends the loop.
        List<ItemAbility> abilities = switch (type.kind()) {
            case AXE, BATTLEAXE -> List.of(ItemAbilities.AXE_STRIP, ItemAbilities.AXE_SCRAPE, ItemAbilities.AXE_WAX_OFF);
            case SHOVEL -> List.of(ItemAbilities.SHOVEL_FLATTEN);
            case HOE -> List.of(ItemAbilities.HOE_TILL);
            // Paxel: the union, first matching ability wins.
            case PAXEL -> List.of(ItemAbilities.AXE_STRIP, ItemAbilities.AXE_SCRAPE, ItemAbilities.AXE_WAX_OFF,
                    ItemAbilities.SHOVEL_FLATTEN);
            default -> List.<ItemAbility>of();
        };
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        for (ItemAbility ability : abilities) {
            // Flatten only when not clicking the underside and with air above.
            if (ability == ItemAbilities.SHOVEL_FLATTEN && (ctx.getClickedFace() == net.minecraft.core.Direction.DOWN
                    || !level.getBlockState(pos.above()).isAir())) continue;
            // A null result means this ability doesn't apply to the block, so the loop moves on to
            // the next one.
            BlockState modified = level.getBlockState(pos).getToolModifiedState(ctx, ability, false);
            if (modified == null) continue;
            // Plays on both sides; passing the player makes the server skip that player, who hears
            // the client's copy instead.
            level.playSound(ctx.getPlayer(), pos,
                    ability == ItemAbilities.SHOVEL_FLATTEN ? SoundEvents.SHOVEL_FLATTEN
                            : ability == ItemAbilities.HOE_TILL ? SoundEvents.HOE_TILL
                            : SoundEvents.AXE_STRIP, SoundSource.BLOCKS, 1f, 1f);
            // Only the server changes the block, emits the game event, wears the tool and grants
            // XP.
            if (!level.isClientSide()) {
                level.setBlock(pos, modified, Block.UPDATE_ALL_IMMEDIATE);
                level.gameEvent(net.minecraft.world.level.gameevent.GameEvent.BLOCK_CHANGE, pos,
                        net.minecraft.world.level.gameevent.GameEvent.Context.of(ctx.getPlayer(), modified));
                // Uses without a player change the block with no wear, XP or trait hooks.
                if (ctx.getPlayer() != null) {
                    Compat.hurt(ctx.getItemInHand(), 1, ctx.getPlayer(), ctx.getHand());
                    Leveling.addXp(ctx.getItemInHand(), ctx.getPlayer(), 1);
                    Effects.forEach(ctx.getItemInHand(), ctx.getPlayer(), (h, c) -> h.afterUseOn(c, ctx, ability));
                }
            }
            return Compat.sided(level.isClientSide());
        }
        // PASS when no ability matched, so the click falls through.
        return InteractionResult.PASS;
    }

    @Override
    public void onUseTick(Level level, net.minecraft.world.entity.LivingEntity user,
                          ItemStack stack, int remaining) {
        // Each tick of a held use is delegated by type.
        Weapons.useTick(type, level, user, stack, remaining);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // A null result means Weapons doesn't handle this use, so vanilla use runs instead.
        InteractionResult r = Weapons.use(type, level, player, hand);
        return r != null ? r : super.use(level, player, hand);
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, net.minecraft.world.entity.LivingEntity user,
                                int timeLeft) {
        Weapons.release(type, stack, level, user, timeLeft);
        // Always false after the release is delegated.
        return false;
    }

    @Override
    public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity user) {
        return switch (type.kind()) {
            // 72000 ticks makes an open-ended hold for bows, shields and spears; other kinds can't
            // be held.
            case BOW -> 72000;
            // Crossbows finish after their charge time plus 3 ticks.
            case CROSSBOW -> Weapons.chargeTicks(stack) + 3;
            case SHIELD -> 72000;
            case SPEAR -> 72000;
            default -> 0;
        };
    }

    @Override
    public net.minecraft.world.item.ItemUseAnimation getUseAnimation(ItemStack stack) {
        return switch (type.kind()) {
            case BOW -> net.minecraft.world.item.ItemUseAnimation.BOW;
            case CROSSBOW -> net.minecraft.world.item.ItemUseAnimation.CROSSBOW;
            case SHIELD -> net.minecraft.world.item.ItemUseAnimation.BLOCK;
            case SPEAR -> net.minecraft.world.item.ItemUseAnimation.TRIDENT;
            default -> net.minecraft.world.item.ItemUseAnimation.NONE;
        };
    }

    @Override
    public boolean useOnRelease(ItemStack stack) {
        return type == ToolType.CROSSBOW;
    }

    /** No enchantment glint. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    /** Set while breakArea runs so its own block breaks don't start another
     *  area break. */
    private static boolean aoeRunning;

    /** Names the tool after its head material. */
    @Override
    public net.minecraft.network.chat.Component getName(ItemStack stack) {
        // Key is item.pftools.<type id>.named, with the head material's display name as its
        // argument.
        return net.minecraft.network.chat.Component.translatable(
                "item.pftools." + type.id() + ".named",
                PartItem.materialName(head(stack)));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx,
                                net.minecraft.world.item.component.TooltipDisplay display,
                                java.util.function.Consumer<net.minecraft.network.chat.Component> out,
                                TooltipFlag flag) {
        // Collected into a list first, because hover and its helpers append to a List.
        List<net.minecraft.network.chat.Component> tooltip = new ArrayList<>();
        hover(stack, ctx, tooltip);
        tooltip.forEach(out);
    }

    /** Tooltip lines: broken state, tier, durability, energy, speed, attack,
     *  needed parts, part details and sockets. */
    private void hover(ItemStack stack, Item.TooltipContext ctx,
                       List<net.minecraft.network.chat.Component> tooltip) {
        if (broken(stack)) {
            tooltip.add(net.minecraft.network.chat.Component.translatable("pftools.tooltip.broken")
                    .withStyle(net.minecraft.ChatFormatting.RED));
        }
        Materials.Mat head = Materials.get(head(stack));
        // Tier keys stop at 6, so higher tiers reuse the tier-6 name.
        tooltip.add(net.minecraft.network.chat.Component.translatable("pftools.stat.tier",
                        net.minecraft.network.chat.Component.translatable(
                                "pftools.tier." + Math.min(head.tier(), 6)))
                .withStyle(net.minecraft.ChatFormatting.GRAY));
        if (Effects.level(stack, "unbreakable") > 0)
            tooltip.add(net.minecraft.network.chat.Component.translatable(
                            "pftools.stat.unbreakable").withStyle(net.minecraft.ChatFormatting.GOLD));
        else tooltip.add(net.minecraft.network.chat.Component.translatable("pftools.stat.durability_of",
                stack.getMaxDamage() - stack.getDamageValue(), stack.getMaxDamage())
                .withStyle(net.minecraft.ChatFormatting.GRAY));

        Energy.statusTooltip(stack, tooltip);
        // Harvest speed for mining kinds, plus the Efficiency-boosted value
        // (`speed + n*n+1`) when it has any.
        Tool t = stack.get(DataComponents.TOOL);
        // Only for mining kinds with a TOOL component; the shown speed is the fastest rule's, or 1
        // when no rule sets a speed.
        if (t != null && !type.mineableTags().isEmpty()) {
            float speed = t.rules().stream().map(r -> r.speed().orElse(0f))
                    .max(Float::compare).orElse(1f);
            // Example: speed 6.0 with Efficiency 3 also shows 6.0 + 9 + 1 = 16.0.
            int eff = Enchants.level(stack, net.minecraft.world.item.enchantment.Enchantments.EFFICIENCY, ctx.registries());
            net.minecraft.network.chat.Component s = net.minecraft.network.chat.Component.translatable(
                    "pftools.stat.speed", fmt(speed));
            if (eff > 0) s = s.copy().append(net.minecraft.network.chat.Component.translatable(
                    "pftools.stat.with_enchants", fmt(speed + eff * eff + 1)));
            tooltip.add(s.copy().withStyle(net.minecraft.ChatFormatting.GRAY));
        }

        // No-melee kinds list their own stats instead of attack lines.
        if (type.noMelee()) Weapons.statLines(type, stack, tooltip);
        else {
            damageLines(stack, ctx.registries(), tooltip);
            Weapons.extraLines(type, tooltip);
        }

        // Needed parts while incomplete, or when shift is held.
        boolean complete = parts(stack).size() == type.parts().size();
        // Complete means the part count equals the type's slot count; holding shift shows the list
        // anyway.
        if (!complete || Effects.shiftDown.getAsBoolean())
            tooltip.add(net.minecraft.network.chat.Component.translatable(
                    "pftools.tooltip.parts_needed", partsList(type.parts()))
                    .withStyle(net.minecraft.ChatFormatting.YELLOW));
        // Part details for complete tools, plus a note on accent-dyed ones.
        if (complete) {
            Effects.partsTooltip(stack, tooltip);
            if (AccentRecipe.accented(stack))
                tooltip.add(net.minecraft.network.chat.Component.translatable("pftools.tooltip.accent_dye")
                        .withStyle(net.minecraft.ChatFormatting.DARK_GRAY,
                                net.minecraft.ChatFormatting.ITALIC));
        }
        // Socket lines come last, whether or not the tool is complete.
        Sockets.tooltip(stack, tooltip);
    }

    /** Needed parts with duplicates collapsed into a count, e.g. "2× binding". */
    static net.minecraft.network.chat.Component partsList(List<PartType> parts) {
        // LinkedHashMap keeps first-seen order, so head, binding, binding, handle renders as head,
        // 2× binding, handle with translated names.
        java.util.Map<PartType, Integer> n = new java.util.LinkedHashMap<>();
        parts.forEach(p -> n.merge(p, 1, Integer::sum));
        net.minecraft.network.chat.MutableComponent out = net.minecraft.network.chat.Component.empty();
        boolean first = true;
        for (var e : n.entrySet()) {
            if (!first) out.append(", ");
            first = false;
            // The count prefix appears only when a part repeats.
            if (e.getValue() > 1) out.append(e.getValue() + "× ");
            out.append(net.minecraft.network.chat.Component.translatable("item.pftools." + e.getKey().id()));
        }
        return out;
    }

    /**
     * One decimal place; Locale.ROOT keeps a dot separator whatever the system locale.
     */
    static String fmt(double v) { return String.format(java.util.Locale.ROOT, "%.1f", v); }

    /** Attack lines from the main-hand modifiers over a base of 1 damage and
     *  4 attack speed. */
    static void damageLines(ItemStack stack, net.minecraft.core.HolderLookup.Provider access,
                            List<net.minecraft.network.chat.Component> tooltip) {
        // Starts from 1 damage and 4 speed; modifiers of 5 and -2.4 give 6 damage and 1.6 speed.
        double[] mods = {1, 4};
        stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS,
                net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY)
                .forEach(EquipmentSlot.MAINHAND, (attr, mod) -> {
                    // Only ADD_VALUE modifiers are summed; other operations are ignored in these
                    // lines.
                    if (mod.operation() != AttributeModifier.Operation.ADD_VALUE) return;
                    if (attr.is(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE)) mods[0] += mod.amount();
                    if (attr.is(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED)) mods[1] += mod.amount();
                });
        addDamage(mods[0], mods[1], stack, access, tooltip);
    }

    /** Attack, attack speed and Smite/Bane lines, with Sharpness folded into
     *  the total. */
    static void addDamage(double damage, double speed, ItemStack stack,
                          net.minecraft.core.HolderLookup.Provider access,
                          List<net.minecraft.network.chat.Component> tooltip) {
        int sharp = Enchants.level(stack, net.minecraft.world.item.enchantment.Enchantments.SHARPNESS, access);
        // Sharpness adds 0.5 per level plus 0.5: level 3 on 6 damage gives 8.0.
        double total = damage + (sharp > 0 ? 0.5 * sharp + 0.5 : 0);
        net.minecraft.network.chat.Component line = net.minecraft.network.chat.Component.translatable(
                "pftools.stat.attack", fmt(damage));
        // The enchanted total is appended only when Sharpness raised it.
        if (total > damage) line = line.copy().append(net.minecraft.network.chat.Component.translatable(
                "pftools.stat.with_enchants", fmt(total)));
        tooltip.add(line.copy().withStyle(net.minecraft.ChatFormatting.GRAY));
        // The second value is total times speed, such as 8.0 × 1.6 = 12.8; the line is left out
        // when speed is zero or negative.
        if (speed > 0) tooltip.add(net.minecraft.network.chat.Component.translatable(
                        "pftools.stat.attack_speed", fmt(speed), fmt(total * speed))
                .withStyle(net.minecraft.ChatFormatting.GRAY));
        int smite = Enchants.level(stack, net.minecraft.world.item.enchantment.Enchantments.SMITE, access);
        // Smite and Bane add 2.5 per level on top of the Sharpness total, so Smite 2 on 8.0 shows
        // 13.0.
        if (smite > 0) tooltip.add(net.minecraft.network.chat.Component.translatable(
                        "pftools.stat.vs_undead", fmt(total + 2.5 * smite))
                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        int bane = Enchants.level(stack, net.minecraft.world.item.enchantment.Enchantments.BANE_OF_ARTHROPODS, access);
        if (bane > 0) tooltip.add(net.minecraft.network.chat.Component.translatable(
                        "pftools.stat.vs_arthropods", fmt(total + 2.5 * bane))
                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, net.minecraft.world.entity.item.ItemEntity entity) {
        // Dropped-item ticks defer to UtilityEffects.voidCheck, whose result is returned to the
        // entity update.
        return UtilityEffects.voidCheck(stack, entity);
    }

}
