package dev.zalvadex.tools;

import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler;

/**
 * ForgeEnergy buffer for tools carrying energy effects: the capacity follows the highest level
 * among those effects, and the buffer accepts FE through the item energy capability.
 */
public final class Energy {

    // Effects whose level contributes to the energy-capacity model.
    static final Set<String> FE_EFFECTS = Set.of(
            "energized_strike", "energy_siphon", "powered_durability", "barrier", "overdrive");

    static final int BASE = 50_000, PER_LEVEL = 25_000, RECEIVE = 5_000;

    private Energy() {}

    /** Buffer size from the highest level among the energy effects, 0 if none. */
    public static int capacity(ItemStack s) {
        if (!Effects.ours(s)) return 0;
        int lvl = 0;
        for (Effects.Active a : Effects.active(s))
            if (FE_EFFECTS.contains(a.effect().id()))
                lvl = Math.max(lvl, a.level());
        // Level 3 gives 50,000 + 25,000 * 2 = 100,000.
        return lvl == 0 ? 0 : BASE + PER_LEVEL * (lvl - 1);
    }

    public static int stored(ItemStack s) {
        // Clamping to capacity means a stack whose energy effects dropped in level never reports
        // more than its current buffer.
        return Math.min(s.getOrDefault(PFTools.ENERGY.get(), 0), capacity(s));
    }

    /**
     * FE actually drawn for an action rated at {@code fe}: scaled down by the Energy Efficiency
     * effect (6% per level, level capped at 16, so at least 4% remains). Rounds up so a nonzero
     * draw always costs at least 1.
     */
    public static int cost(ItemStack s, int fe) {
        // Capping the level at 16 keeps the factor at 100-96 = 4 or more, so the cost never drops
        // to zero or goes negative.
        int lvl = Math.min(16, Effects.level(s, "energy_efficiency"));
        // Widening to long keeps fe * 100 from overflowing int. Adding 99 before dividing rounds
        // up: fe=100 at level 16 gives (400+99)/100 = 4, fe=1 at level 0 gives 1, and fe=0 stays
        // 0.
        return (int) (((long) fe * (100 - 6 * lvl) + 99) / 100);
    }

    /**
     * Spend energy for an action rated at {@code fe}; the tool is billed {@link #cost}.
     * False (spend nothing) if the store can't cover it.
     */
    public static boolean use(ItemStack s, int fe) {
        int real = cost(s, fe);
        int have = stored(s);
        if (have < real) return false;
        // The write uses the clamped value, so any stored FE above the current capacity is
        // discarded on the first spend.
        s.set(PFTools.ENERGY.get(), have - real);
        return true;
    }

    public static int add(ItemStack s, int fe) {
        int cap = capacity(s), have = stored(s);
        // A negative fe or a full buffer yields 0. The stack is written only when something is
        // accepted, and the return value is the FE taken.
        int add = Math.max(0, Math.min(fe, cap - have));
        if (add > 0) s.set(PFTools.ENERGY.get(), have + add);
        return add;
    }

    /** Registers the item energy capability for all tools and the shuriken. */
    static void registerCaps(RegisterCapabilitiesEvent e) {
        List<net.minecraft.world.level.ItemLike> items = new java.util.ArrayList<>(
                PFTools.TOOLS.values().stream().map(DeferredItem::get).toList());
        items.add(PFTools.SHURIKEN.get());
        e.registerItem(Capabilities.Energy.ITEM,
                (stack, ctx) -> {
                    int cap = capacity(stack);
                    // Stacks without capacity expose no handler at all. RECEIVE limits each
                    // insert, and the extract limit of 0 blocks draining.
                    return cap <= 0 ? null : new ItemAccessEnergyHandler(
                            ctx, PFTools.ENERGY.get(), cap, RECEIVE, 0); // input-only
                },
                items.toArray(net.minecraft.world.level.ItemLike[]::new));
    }

    /**
     * Tooltip lines for stored energy, souls, overcharge, stored XP, amplify and the network link.
     */
    public static void statusTooltip(ItemStack s, List<Component> tip) {
        int cap = capacity(s);
        if (cap > 0)
            tip.add(Component.translatable("pftools.stat.energy",
                    String.format("%,d", stored(s)), String.format("%,d", cap))
                    .withStyle(ChatFormatting.RED));
        int souls = ToolState.getInt(s, "souls");
        if (souls > 0)
            tip.add(Component.translatable("pftools.stat.souls", souls)
                    .withStyle(ChatFormatting.DARK_AQUA));
        int oc = ToolState.getInt(s, "overcharge");
        // A line appears only while both the stored charge and the effect are present.
        if (oc > 0 && Effects.level(s, "overcharge") > 0)
            tip.add(Component.translatable("pftools.stat.overcharge", oc,
                    UtilityEffects.overchargeMax(Effects.level(s, "overcharge")))
                    .withStyle(ChatFormatting.YELLOW));
        int xp = ToolState.getInt(s, "xp");
        if (xp > 0)
            tip.add(Component.translatable("pftools.stat.stored_xp", xp)
                    .withStyle(ChatFormatting.GREEN));
        int amp = ToolState.getInt(s, "amplify");
        if (amp > 0)
            tip.add(Component.translatable("pftools.stat.amplified", amp)
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        if (s.has(PFTools.NETWORK_LINK.get()) && Effects.level(s, "network_link") > 0) {
            net.minecraft.core.GlobalPos p = s.get(PFTools.NETWORK_LINK.get());
            tip.add(Component.translatable("pftools.stat.network_link",
                    p.pos().getX(), p.pos().getY(), p.pos().getZ())
                    .withStyle(ChatFormatting.DARK_PURPLE));
        }
    }

    static void tellEmpty(Player p) {
        Compat.msg(p, Component.translatable("pftools.energy.empty")
                .withStyle(ChatFormatting.RED), true);
    }
}
