/*
 * Tracks how hot an item stack is by storing a temperature and the game time it was set, then
 * working out the cooled value when it is read instead of updating stacks every tick. set writes
 * that record, or removes it at WARM or below, and current subtracts COOLING for each elapsed
 * tick, never going below AMBIENT. Once per second on the server, the player tick handler clears
 * stacks that have cooled and burns players carrying one at 200 or more.
 */
package dev.zalvadex.tools;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Température d'une pièce chaude : refroidit avec le temps, calculée à la volée. */
public final class Heat {

    /** Ambiant : la barre descend jusqu'ici. */
    public static final int AMBIENT = 20;
    /** °C perdus par tick. */
    public static final float COOLING = 0.25F;
    /** Au-dessus, la pièce garde sa chaleur ; en dessous, elle redevient inerte. */
    public static final int WARM = 60;

    /**
     * A temperature snapshot taken at a game time; one codec saves it and the other syncs it over
     * the network.
     */
    public record Data(int temp, long time) {
        public static final Codec<Data> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("temp").forGetter(Data::temp),
                Codec.LONG.fieldOf("time").forGetter(Data::time)
        ).apply(i, Data::new));
        public static final StreamCodec<RegistryFriendlyByteBuf, Data> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Data::temp, ByteBufCodecs.VAR_LONG, Data::time, Data::new);
    }

    /** Tags de combustible par tier. */
    public static final TagKey<Item> FUEL_BASIC = tag("forge_fuels/basic");
    public static final TagKey<Item> FUEL_COKE = tag("forge_fuels/coke");
    public static final TagKey<Item> FUEL_BLAZE = tag("forge_fuels/blaze");

    /** Température du foyer par tier (0-3) et sa tenue. */
    public static final int[] FUEL_MAX = {20, 1000, 1300, 1600};
    /**
     * Both arrays are indexed by the fuelTier result, where tier 0 means the stack is not fuel.
     */
    public static final int[] FUEL_BURN = {0, 1600, 3200, 2400};

    private Heat() {}

    private static TagKey<Item> tag(String path) {
        return TagKey.create(Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("pftools", path));
    }

    public static int fuelTier(ItemStack stack) {
        // Checked from the highest tier down, so a stack in several tags gets the highest tier.
        return stack.is(FUEL_BLAZE) ? 3 : stack.is(FUEL_COKE) ? 2 : stack.is(FUEL_BASIC) ? 1 : 0;
    }

    /** Température de travail d'un matériau. */
    public static int work(Materials.Mat m) {
        return m.temperature();
    }

    /** Température minimale de travail : 70 % de la température de travail. */
    public static int minWork(Materials.Mat m) {
        // Integer math truncates, so a work temperature of 1005 gives 7035 / 10 = 703.
        return work(m) * 7 / 10;
    }

    public static int current(ItemStack stack, Level level) {
        Data d = stack.get(PFTools.HEAT.get());
        if (d == null || level == null) return AMBIENT;
        // Worked example: 1000 set at time 100 and read at time 500 gives 1000 - 400 * 0.25 = 900.
        // The int cast drops fractions, so 999.75 becomes 999.
        return (int) Math.max(AMBIENT, d.temp() - (level.getGameTime() - d.time()) * COOLING);
    }

    public static void set(ItemStack stack, Level level, int temp) {
        // Writing a new timestamp restarts cooling from the given value. Removing the data makes
        // current return AMBIENT.
        if (temp <= WARM) stack.remove(PFTools.HEAT.get());
        else stack.set(PFTools.HEAT.get(), new Data(temp, level.getGameTime()));
    }

    public static Component describe(int temp) {
        // At 1200 or more the text is yellow, at 700 to 1199 it is gold, and below 700 it is red.
        ChatFormatting c = temp >= 1200 ? ChatFormatting.YELLOW
                : temp >= 700 ? ChatFormatting.GOLD : ChatFormatting.RED;
        return Component.translatable("pftools.heat", temp).withStyle(c);
    }

    // ---- la chaleur blesse et se dissipe ----

    static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        Level level = player.level();
        // Runs only on the server, and only on every 20th tick.
        if (level.isClientSide || player.tickCount % 20 != 0) return;

        int hottest = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.has(PFTools.HEAT.get())) continue;
            int t = current(s, level);
            if (t <= WARM) s.remove(PFTools.HEAT.get());  // refroidie : redevient inerte
            else hottest = Math.max(hottest, t);
        }
        if (hottest >= 200 && !player.getAbilities().invulnerable) {
            // Damage grows with heat: a hottest stack of 1000 deals 1 + 2 = 3.
            player.hurt(level.damageSources().inFire(), 1F + hottest / 500F);
            player.displayClientMessage(
                    Component.translatable("pftools.burn").withStyle(ChatFormatting.RED), true);
        }
    }

}
