package dev.zalvadex.tools;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Progression des outils et des inlays : xp qui monte avec l'usage et annonce des montées de niveau. */
public final class Leveling {
    private Leveling() {}

    static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        event.registrar("4");
    }

    /** XP gagnée en frappant, selon la vie de la cible ; triplée contre un boss. */
    static int combatXp(ItemStack stack, LivingEntity target) {
        float hp = target.getMaxHealth();
        // A target counts as a boss through the entity tag or through max health alone, whichever
        // matches first.
        boolean boss = Compat.isType(target, Tags.EntityTypes.BOSSES) || hp >= 150;
        // A kill pays much more than a hit. At 20 max health a hit gives 2 + round(0.5) = 3 and a
        // kill gives max(5, 12) = 12.
        int xp = target.isDeadOrDying() ? Math.max(5, Math.round(hp * 0.6f)) : 2 + Math.round(hp / 40f);
        if (!boss) return xp;
        if (target.isDeadOrDying()) return Math.max(xp * 3, toNextLevel(stack)); // kill d'un boss : au moins le niveau suivant d'un coup
        return xp * 3;
    }

    /** L'xp qui manque à la pièce la plus proche du niveau suivant, multipliée par le nombre de pièces ;
     *  0 si toutes les pièces sont au niveau maximal. */
    static int toNextLevel(ItemStack stack) {
        List<Integer> xp = Effects.xp(stack);
        int best = Integer.MAX_VALUE;
        for (int x : xp) {
            int lvl = Effects.partLevel(x);
            if (lvl < Effects.MAX_LEVEL) best = Math.min(best, Effects.threshold(lvl + 1) - x);
        }
        // Parts already at level 7 are ignored, and an empty list gives 0. With 3 parts where the
        // closest still lacks 40, the result is 120, so adding it to every part lifts at least
        // that one.
        return best == Integer.MAX_VALUE ? 0 : best * Math.max(1, xp.size());
    }

    /** Ajoute de l'xp sur toutes les pièces (et ses inlays), notifie les montées de niveau. */
    static void addXp(ItemStack stack, LivingEntity entity, int amount) {
        if (amount <= 0 || !Effects.ours(stack) || ToolItem.broken(stack)) return;
        List<Integer> old = Effects.xp(stack);
        int n = old.size();
        if (n == 0) return;
        List<Integer> xp = new ArrayList<>(old);
        for (int i = 0; i < n; i++)
            xp.set(i, (int)Math.min(Integer.MAX_VALUE, (long)xp.get(i) + amount));
        // `old` keeps the levels from before the gain; the comparison below relies on it.
        stack.set(PFTools.PARTS_XP.get(), List.copyOf(xp));
        var inlayUps = Inlays.supports(stack) ? Inlays.addXp(stack, amount) : List.<Inlays.LevelUp>of();
        // Non-player holders still gain part and inlay xp; only the messages and sounds are
        // skipped.
        if (!(entity instanceof Player player)) return;
        for (var up : inlayUps) {
            PartType type = Inlays.hostType(stack, up.part());
            var e = Effects.effectOn(stack, up.inlay().material());
            Component what = e == null ? Component.translatable("pftools.tooltip.no_effect")
                    : Effects.styledName(e, e.leveled() ? up.level() : 1);
            Component name = Component.translatable("pftools.inlay.in", Inlays.name(type, up.inlay()), Effects.partName(stack, up.part()));
            Compat.msg(player, Component.translatable("pftools.part_levelup", name, Effects.roman(up.level()), what)
                    .withStyle(ChatFormatting.LIGHT_PURPLE), false);
            player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5f, 1.5f);
        }
        for (int i = 0; i < n; i++) {
            int before = Effects.partLevel(old.get(i)), after = Effects.partLevel(xp.get(i));
            if (after <= before) continue;
            Effects.Effect e = Effects.effectAt(stack, i);
            // Leveled effects are named at the new level, and the others always at 1.
            Component what = e == null ? Component.translatable("pftools.tooltip.no_effect") : Effects.styledName(e, e.leveled() ? after : 1);
            Compat.msg(player, Component.translatable("pftools.part_levelup", Effects.partName(stack, i), Effects.roman(after), what)
                    .withStyle(ChatFormatting.LIGHT_PURPLE), false);
            player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, 1.3f);
        }
    }
}
