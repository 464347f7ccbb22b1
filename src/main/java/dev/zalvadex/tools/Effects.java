package dev.zalvadex.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Le registre des effets de l'addon: leur fiche (nom, description, matière),
 * leur comportement, et la collecte des effets d'un outil.
 */
public final class Effects {

    private Effects() {}

    /** Niveau max d'une partie. */
    public static final int MAX_LEVEL = 7;

    /** XP minimum pour chaque niveau de partie, index 1..7 (0 et 1 = début). */
    private static final int[] THRESHOLDS = {0, 0, 100, 400, 1200, 3000, 6000, 10000};

    /** Lecture de la touche Maj pour les tooltips; faux par défaut. */
    public static BooleanSupplier shiftDown = () -> false;

    public static int partLevel(int xp) {
        int level = 1;
        // This climbs while the XP reaches the threshold of the next level. For example, xp 450
        // gives level 3, because 400 <= 450 < 1200. Negative XP stays at 1, and 10000 or more
        // stops at MAX_LEVEL.
        while (level < MAX_LEVEL && xp >= THRESHOLDS[level + 1]) {
            level++;
        }
        return level;
    }

    /** Seuil d'XP du niveau donné (1..MAX), borné. */
    public static int threshold(int level) {
        // Levels are clamped to 1..MAX_LEVEL. For example, threshold(0) is 0 and threshold(9) is
        // 10000.
        return THRESHOLDS[Math.max(1, Math.min(MAX_LEVEL, level))];
    }

    private static final String[] ROMAN = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    public static String roman(int level) {
        // This covers 0 to 10, the highest level after bonuses. Level 0 maps to the empty entry,
        // and anything else is printed as digits.
        return level >= 0 && level < ROMAN.length ? ROMAN[level] : String.valueOf(level);
    }

    /** Le contexte d'un déclenchement, selon l'arme ou l'outil. */
    public record Ctx(ItemStack stack, LivingEntity user, int level, boolean weapon, ToolType type) {

        /** L'outil est d'un genre donné. */
        public boolean kind(ToolType.Kind kind) {
            return type != null && type.kind() == kind;
        }

        /** La jauge d'une arme de mêlée est chargée, hors coups portés par un projectile. */
        public boolean charged() {
            // projectileHit is the shared counter set by projectile(). While any projectile hit is
            // running, no melee weapon reads as charged. Only players can be charged.
            return projectileHit == 0 && user instanceof Player player
                    && type != null && !type.ranged() && ToolState.charged(player);
        }
    }

    /**
     * Les comportements d'un effet. Toutes les méthodes ont un défaut qui ne
     * fait rien: le type d'outil se vérifie via le contexte.
     */
    public interface Hooks {
        /**
         * A single shared no-op instance. Effects keep it until implement() replaces it.
         */
        Hooks NONE = new Hooks() {};

        /** Vitesse de minage, passée d'effet en effet. */
        default float miningSpeed(Ctx ctx, BlockState state, BlockPos pos, float speed) { return speed; }

        /** Juste après que le bloc a été cassé. */
        default void onBlockBreak(Ctx ctx, ServerLevel level, BlockState state, BlockPos pos) {}

        /** Drops du bloc cassé. */
        default void onBlockDrops(Ctx ctx, BlockDropsEvent event) {}

        /** Dégâts infligés: le montant en sort modifié. */
        default float onHit(Ctx ctx, LivingEntity target, DamageSource source, float amount) { return amount; }

        /** Après le dégât, montant réellement infligé connu. */
        default void afterHit(Ctx ctx, LivingEntity target, DamageSource source, float dealt) {}

        /** Juste après une mise à mort. */
        default void onKill(Ctx ctx, LivingEntity target, DamageSource source) {}

        /** Drops d'un mob qui vient de mourir. */
        default void onMobDrops(Ctx ctx, LivingDropsEvent event) {}

        /** Tick de l'objet dans l'inventaire. */
        default void onTick(Ctx ctx, ServerLevel level, int slot, boolean selected) {}

        /** Perte d'usure: le montant en sort modifié. */
        default int durabilityLoss(Ctx ctx, int amount) { return amount; }

        /** Modificateurs d'attributs de l'objet. */
        default void attributes(Ctx ctx, ItemAttributeModifierEvent event) {}

        /** Clic droit sur un bloc; true = consommé. */
        default boolean onRightClickBlock(Ctx ctx, PlayerInteractEvent.RightClickBlock event) { return false; }

        /** L'utilisateur encaisse un coup. */
        default float onUserHurt(Ctx ctx, DamageSource source, float amount) { return amount; }

        /** Clic droit dans le vide; true = consommé. */
        default boolean onUse(Ctx ctx, ServerLevel level, Player player, InteractionHand hand) {
            return false;
        }

        /** Après un tillage/stripping/étape de chemin. */
        default void afterUseOn(Ctx ctx, UseOnContext useOn, ItemAbility ability) {}

        /** Récolte d'une plante: les drops peuvent être modifiés. */
        default void onHarvest(Ctx ctx, ServerLevel level, BlockPos pos, BlockState state, List<ItemStack> drops) {}

        /** Arguments de la ligne de détail pour ce niveau, null si rien à montrer. */
        default Object[] detail(int level) { return null; }

        /** Ordre d'exécution (croissant). */
        default int order() { return 0; }
    }

    /**
     * Un effet des outils. {@link #leveled()} détermine s'il s'affiche avec
     * un niveau en chiffres romains (true) ou tout court.
     */
    public static final class Effect {
        private final String id;
        private final boolean leveled;
        private final ResourceKey<Enchantment> vanilla;
        private final Predicate<ToolType> applies;
        private Hooks hooks = Hooks.NONE;
        /**
         * A vanilla effect starts as implemented; any other becomes implemented only through
         * implement().
         */
        private boolean implemented;

        /**
         * The constructor is package-private; outside code gets effects only through the
         * registration helpers and get().
         */
        Effect(String id, boolean leveled, ResourceKey<Enchantment> vanilla, Predicate<ToolType> applies) {
            this.id = id;
            this.leveled = leveled;
            this.vanilla = vanilla;
            this.applies = applies;
            // Un enchantement vanilla pose sa propre logique: rien à coder.
            this.implemented = vanilla != null;
        }

        public String id() { return id; }

        public boolean leveled() { return leveled; }

        public ResourceKey<Enchantment> vanilla() { return vanilla; }

        public Hooks hooks() { return hooks; }

        public boolean implemented() { return implemented; }

        /** L'effet s'applique-t-il à ce type d'outil? */
        public boolean appliesTo(ToolType type) {
            return applies.test(type);
        }

        public MutableComponent name() {
            // The translation key is built from the raw id, so renaming an id also renames its
            // keys: name, .desc and .detail.
            return Component.translatable("pftools.effect." + id);
        }

        /** Nom affiché, suivi du niveau si l'effet est évolutif. */
        public MutableComponent name(int level) {
            return leveled ? name().append(" " + roman(level)) : name();
        }

        public MutableComponent description() {
            return Component.translatable("pftools.effect." + id + ".desc");
        }
    }

    /**
     * L'effet d'une matière selon ce qu'on en fait: un même métal peut pousser
     * un outil d'un côté et une arme de l'autre. L'un des deux côtés peut valoir null.
     */
    public record Binding(String tool, String weapon) {
        /** L'effet de la matière côté arme ou côté outil. */
        public String effect(boolean weapon) {
            // Either side may be null, for example the weapon side of steel or the tool side of
            // silver.
            return weapon ? this.weapon : tool;
        }
    }

    /**
     * Insertion order decides the order of all() and of the catalogue. Putting an existing id
     * again replaces its Effect in place, dropping any hooks already attached.
     */
    private static final Map<String, Effect> EFFECTS = new LinkedHashMap<>();
    /** Matière → effet côté outil et côté arme. */
    private static final Map<String, Binding> MATERIALS = new LinkedHashMap<>();
    /** Matière de plaque d'armure → effet d'armure. */
    private static final Map<String, String> ARMOR = new LinkedHashMap<>();

    /**
     * Also accepts a null type, so these effects reach shurikens too.
     */
    private static final Predicate<ToolType> ANY = t -> true;

    private static void leveled(String... ids) {
        for (String id : ids) {
            EFFECTS.put(id, new Effect(id, true, null, ANY));
        }
    }

    private static void flat(String... ids) {
        for (String id : ids) {
            EFFECTS.put(id, new Effect(id, false, null, ANY));
        }
    }

    private static void vanilla(String id, ResourceKey<Enchantment> key, boolean leveled) {
        EFFECTS.put(id, new Effect(id, leveled, key, ANY));
    }

    /** Effet réservé aux types d'outil acceptés par le prédicat. */
    private static void only(String id, boolean leveled, Predicate<ToolType> applies) {
        EFFECTS.put(id, new Effect(id, leveled, null, applies));
    }

    /** Même effet côté outil et côté arme pour ces matières. */
    private static void mat(String effect, String... materials) {
        split(effect, effect, materials);
    }

    /** Deux effets possibles pour une seule matière: l'un pour l'outil,
     *  l'autre pour l'arme. */
    private static void split(String tool, String weapon, String... materials) {
        for (String material : materials) {
            MATERIALS.put(material, new Binding(tool, weapon));
        }
    }

    /** Matières de plaque dont l'alliage porte un effet d'armure. */
    private static void armor(String effect, String... materials) {
        for (String material : materials) {
            ARMOR.put(material, effect);
        }
    }

    /** Branche son comportement à un effet. */
    static void implement(String id, Hooks hooks) {
        Effect effect = EFFECTS.get(id);
        if (effect == null) {
            throw new IllegalArgumentException("effet inconnu : " + id);
        }
        // This rebinds on every call, so the last implement() for an id wins. An unknown id throws
        // instead of creating an effect.
        effect.hooks = hooks;
        effect.implemented = true;
    }

    public static Effect get(String id) {
        // Binding sides and ARMOR lookups can be null. Null yields null instead of a map lookup.
        return id == null ? null : EFFECTS.get(id);
    }

    public static Collection<Effect> all() {
        return Collections.unmodifiableCollection(EFFECTS.values());
    }

    public static Map<String, Binding> materials() {
        return Collections.unmodifiableMap(MATERIALS);
    }

    /** Matières de plaque porteuses d'un effet d'armure. */
    public static Map<String, String> armorMaterials() {
        return Collections.unmodifiableMap(ARMOR);
    }

    /** L'effet d'armure que pose une matière de plaque, s'il y en a un. */
    public static Effect armorEffectOf(String material) {
        // A material with no armor entry gives get(null), which returns null.
        return get(ARMOR.get(material));
    }

    /** L'effet porté par la partie d'indice donné sur cet objet.
     *  Null si l'indice est hors bornes ou si la matière n'en porte pas. */
    public static Effect effectAt(ItemStack stack, int index) {
        List<String> mats = materials(stack);
        // An out-of-range index gives null rather than throwing.
        return index >= 0 && index < mats.size()
                ? effectOn(stack, mats.get(index)) : null;
    }

    /** L'effet que porte une matière sur cet objet: côté outil ou arme selon
     *  l'objet, et limité à son type. Les armures lisent l'effet d'armure. */
    public static Effect effectOn(ItemStack stack, String material) {
        // Armor ignores the tool and weapon sides and the type filter entirely.
        return armor(stack) ? armorEffectOf(material)
                : effectOf(material, weapon(stack), type(stack));
    }

    /** L'effet de la matière pour un côté et un type d'outil donnés. */
    public static Effect effectOf(String material, boolean weapon, ToolType type) {
        Binding binding = MATERIALS.get(material);
        Effect effect = binding == null ? null : get(binding.effect(weapon));
        // The type filter is what keeps single-type mechanisms off other tools. For example, steel
        // gives chainsaw only on an axe.
        return effect != null && effect.appliesTo(type) ? effect : null;
    }

    /** L'effet de la matière pour un côté, sans tenir compte du type. */
    public static Effect effectOf(String material, boolean weapon) {
        Binding binding = MATERIALS.get(material);
        // This skips the type filter. It is used for detached parts, which have no tool type yet.
        return binding == null ? null : get(binding.effect(weapon));
    }

    // --- Collecte ------------------------------------------------------------

    /** C'est un objet de l'addon (outil, shuriken ou pièce d'armure). */
    public static boolean ours(ItemStack stack) {
        return stack.getItem() instanceof ToolItem
                || stack.getItem() instanceof Shuriken.ShurikenItem
                || stack.getItem() instanceof ArmorPiece;
    }

    /** C'est une pièce d'armure. */
    public static boolean armor(ItemStack stack) {
        return stack.getItem() instanceof ArmorPiece;
    }

    /** Matériaux de l'objet dans son ordre canonique (pour un shuriken, ses branches). */
    public static List<String> materials(ItemStack stack) {
        return stack.getItem() instanceof Shuriken.ShurikenItem
                ? Shuriken.branches(stack) : ToolItem.parts(stack);
    }

    /**
     * XP de chaque partie, alignée sur {@link #materials}. Si la taille
     * stockée ne correspond pas, ce qui manque compte zéro.
     */
    public static List<Integer> xp(ItemStack stack) {
        int n = materials(stack).size();
        List<Integer> stored = stack.getOrDefault(PFTools.PARTS_XP.get(), List.of());
        if (stored.size() == n) {
            // When the sizes match, the stored list is returned as is, not a copy.
            return stored;
        }
        // Realigns a mismatched list. For example, stored [120, 40] on three materials gives [120,
        // 40, 0]; extra stored entries beyond the material count are dropped.
        List<Integer> out = new ArrayList<>(Collections.nCopies(n, 0));
        for (int i = 0; i < n && i < stored.size(); i++) {
            out.set(i, stored.get(i));
        }
        return out;
    }

    /** Type de l'objet (null pour un shuriken, traité à part). */
    public static ToolType type(ItemStack stack) {
        return stack.getItem() instanceof ToolItem tool ? tool.type() : null;
    }

    /** L'objet est une arme. */
    public static boolean weapon(ItemStack stack) {
        ToolType type = type(stack);
        // Among items without a ToolType, only a shuriken counts as a weapon; an armor piece does
        // not.
        return type == null ? stack.getItem() instanceof Shuriken.ShurikenItem : type.isWeapon();
    }

    /**
     * Nom d'une partie d'un objet, d'après sa forme et son matériau. Pour un
     * shuriken, le côté de la branche précède le nom de la lame.
     */
    public static Component partName(ItemStack stack, int index) {
        List<String> mats = materials(stack);
        // An index past the material list falls back to an empty material.
        String mat = index < mats.size() ? mats.get(index) : "";

        if (stack.getItem() instanceof ArmorPiece armor) {
            return Component.translatable("item.pftools." + armor.armor().plate().id() + ".named",
                    PartItem.materialName(mat));
        }

        ToolType type = type(stack);

        if (type == null) {
            // The modulo cycles through the side names when there are more branches than sides.
            return Component.translatable("pftools.shuriken.side." + Shuriken.SIDES[index % Shuriken.SIDES.length])
                    .append(Component.translatable("item.pftools.shuriken_blade.named",
                            PartItem.materialName(mat)));
        }

        return Component.translatable("item.pftools." + type.parts().get(index).id() + ".named",
                PartItem.materialName(mat));
    }

    /**
     * Effet actif sur un objet. Le niveau vient de l'XP de la partie qui le
     * porte; deux sources au même effet: la plus avancée l'emporte.
     * {@code slot} = -1 pour une partie du socle, sinon l'index d'inlay (0-3).
     */
    public record Active(Effect effect, int level, int part, int slot) {
        /**
         * A base part source, marked by slot -1.
         */
        public Active(Effect effect, int level, int part) { this(effect, level, part, -1); }
    }

    public static List<Active> active(ItemStack stack) {
        if (!ours(stack)) {
            return List.of();
        }

        List<String> materials = materials(stack);
        List<Integer> xp = xp(stack);
        Map<String, Active> best = new LinkedHashMap<>();

        for (int i = 0; i < materials.size(); i++) {
            Effect effect = effectAt(stack, i);
            if (effect == null) {
                continue;
            }
            // Flat effects count as level 1 from any source, so the first source to carry one
            // keeps it.
            int level = effect.leveled() ? partLevel(xp.get(i)) : 1;
            Active current = best.get(effect.id());
            // The comparison is strict, so on a tie the first source seen keeps the effect. Base
            // parts are scanned in material order, before any inlay.
            if (current == null || level > current.level()) {
                best.put(effect.id(), new Active(effect, level, i));
            }
        }

        // Les inlays comptent comme des sources supplémentaires: la plus
        // avancée gagne.
        if (Inlays.supports(stack) && stack.has(PFTools.INLAYS.get())) {
            List<List<Inlays.Inlay>> inlays = Inlays.all(stack);
            for (int i = 0; i < inlays.size(); i++) {
                // Exactly four slots are read from each part's inlay list.
                for (int s = 0; s < Inlays.MAX; s++) {
                    Inlays.Inlay inlay = inlays.get(i).get(s);
                    Effect effect = inlay.empty() ? null : effectOn(stack, inlay.material());
                    if (effect == null) {
                        continue;
                    }
                    // An inlay carries its own level; it is not derived from the part's XP.
                    int level = effect.leveled() ? inlay.level() : 1;
                    Active current = best.get(effect.id());
                    // Same rule as for the base parts. An inlay takes the effect only with a
                    // strictly higher level, and it records its slot (0-3) so the tooltip can tell
                    // it apart from the base part at the same index.
                    if (current == null || level > current.level()) {
                        best.put(effect.id(), new Active(effect, level, i, s));
                    }
                }
            }
        }

        // L'ascension ajoute +1 niveau aux autres effets évolutifs (+2 au
        // niveau 7); l'amplification d'essence, chargée, ajoute +1. Plafond 10.
        int bonus = 0;
        // Worked example of the bonus: an ascension source at level 7 gives +2, and a charged
        // essence amplification adds 1 more, so the bonus is 3. A haste effect at 5 then becomes
        // 8, and one at 9 is capped at 10.
        Active ascension = best.get("ascension");
        if (ascension != null) {
            bonus += ascension.level() >= 7 ? 2 : 1;
        }
        if (best.containsKey("essence_amplification")
                && ToolState.getInt(stack, "amplify") > 0) {
            bonus++;
        }
        List<Active> out = new ArrayList<>();
        for (Active active : best.values()) {
            // Ascension and essence amplification never boost themselves, and flat effects stay at
            // level 1. Only the other leveled effects get the bonus.
            boolean boosted = bonus > 0 && active.effect().leveled()
                    && !active.effect().id().equals("ascension")
                    && !active.effect().id().equals("essence_amplification");
            // The boosted copy keeps the part and slot of its source, so the tooltip's ownership
            // check in effectLines still matches the winning line.
            out.add(boosted ? new Active(active.effect(),
                    Math.min(10, active.level() + bonus), active.part(), active.slot()) : active);
        }
        // List.sort is stable, so effects with equal order() keep their collection order: base
        // parts first, then inlays.
        out.sort(Comparator.comparingInt(a -> a.effect().hooks().order()));
        return out;
    }

    /** Niveau d'un effet sur l'objet, 0 s'il n'y est pas. */
    public static int level(ItemStack stack, String effectId) {
        // This recomputes active() on every call.
        for (Active active : active(stack)) {
            if (active.effect().id().equals(effectId)) {
                return active.level();
            }
        }
        return 0;
    }

    /**
     * Exécute l'action sur les hooks de chaque effet actif et implémenté, avec
     * un contexte qui porte le type et le niveau. Rien pour une armure ou un
     * outil cassé.
     */
    public static void forEach(ItemStack stack, LivingEntity user,
                               BiConsumer<Hooks, Ctx> action) {
        // Armor pieces and broken tools run no hooks at all here. Armor effects are never
        // dispatched through forEach.
        if (!ours(stack) || armor(stack) || ToolItem.broken(stack)) {
            return;
        }

        boolean weapon = weapon(stack);
        ToolType type = type(stack);

        for (Active active : active(stack)) {
            // Vanilla-backed effects count as implemented but keep Hooks.NONE, so the action
            // receives hooks that do nothing. Their effect comes through enchantmentLevel and
            // allEnchantments.
            if (active.effect().implemented()) {
                action.accept(active.effect().hooks(),
                        new Ctx(stack, user, active.level(), weapon, type));
            }
        }
    }

    /** Profondeur des coups portés par un projectile en cours. */
    private static int projectileHit;

    static void projectile(boolean projectile, Runnable action) {
        if (projectile) {
            projectileHit++;
        }
        try {
            action.run();
        } finally {
            if (projectile) {
                projectileHit--;
            }
        }
    }

    /** Profondeur des capacités en cours d'exécution. */
    private static int ability;

    public static boolean inAbility() {
        return ability > 0;
    }

    /** Exécute l'action en tant que capacité (voir {@link #inAbility()}). */
    public static void ability(Runnable action) {
        ability++;
        try {
            action.run();
        } finally {
            ability--;
        }
    }

    /** Usure à retirer, après passage de tous les effets. */
    public static int wear(ItemStack stack, int amount, LivingEntity user) {
        int[] loss = {amount};
        // Each hook receives the loss left by the previous one, clamped to at least 0 after every
        // hook. A hook that returns a negative amount therefore hands 0 to the next one.
        forEach(stack, user, (hooks, ctx) -> loss[0] = Math.max(0, hooks.durabilityLoss(ctx, loss[0])));
        return loss[0];
    }

    /** Niveau d'un enchantement: le plus haut entre le stocké et les effets vanilla actifs. */
    public static int enchantmentLevel(ItemStack stack, Holder<Enchantment> enchantment, int stored) {
        // A holder without a key cannot be matched against the effects, so the stored level is
        // returned unchanged.
        ResourceKey<Enchantment> key = enchantment.unwrapKey().orElse(null);
        if (key == null || ToolItem.broken(stack)) {
            return stored;
        }

        int level = stored;
        for (Active active : active(stack)) {
            // The stored level is the floor: an active vanilla effect can raise it but never lower
            // it.
            if (key.equals(active.effect().vanilla())) {
                level = Math.max(level, active.level());
            }
        }
        return level;
    }

    /** Enchantements de l'objet, complétés par les effets vanilla actifs. */
    public static ItemEnchantments allEnchantments(
            ItemStack stack, HolderLookup.RegistryLookup<Enchantment> lookup,
            ItemEnchantments stored) {
        if (lookup == null || ToolItem.broken(stack)) {
            return stored;
        }

        // The copy is made only once a vanilla effect resolves in the lookup. Otherwise the same
        // stored instance is returned.
        ItemEnchantments.Mutable out = null;
        for (Active active : active(stack)) {
            if (active.effect().vanilla() == null) {
                continue;
            }
            Optional<Holder.Reference<Enchantment>> enchantment =
                    lookup.get(active.effect().vanilla());
            if (enchantment.isPresent()) {
                if (out == null) {
                    out = new ItemEnchantments.Mutable(stored);
                }
                // upgrade keeps the higher of the existing level and this one.
                out.upgrade(enchantment.get(), active.level());
            }
        }
        return out == null ? stored : out.toImmutable();
    }

    // --- Tooltip: barres d'XP de parties -------------------------------------

    private static final int BAR = 20;

    /** Barre de progression vers le prochain niveau de partie. */
    public static MutableComponent xpBar(int xp) {
        int level = partLevel(xp);
        MutableComponent out = Component.empty();

        // At max level the bar is full and gold, with no target to show.
        if (level >= MAX_LEVEL) {
            out.append(Component.literal("|".repeat(BAR)).withStyle(ChatFormatting.GOLD));
            return out.append(Component.literal(" ").append(Component.translatable("pftools.tooltip.max"))
                    .withStyle(ChatFormatting.GOLD));
        }

        int from = threshold(level);
        int to = threshold(level + 1);
        // Progress inside the current level, clamped to 0..BAR. For example, xp 700 at level 3
        // (400 to 1200) gives 300 * 20 / 800 = 7 filled. The long cast keeps the product from
        // overflowing, and Math.max(1, ...) avoids a division by zero.
        int filled = Math.max(0, Math.min(BAR, (int) ((xp - from) * (long) BAR / Math.max(1, to - from))));
        out.append(Component.literal("|".repeat(filled)).withStyle(ChatFormatting.GREEN));
        out.append(Component.literal("|".repeat(BAR - filled)).withStyle(ChatFormatting.DARK_GRAY));
        return out.append(Component.literal(" ").append(Component.translatable("pftools.tooltip.xp", xp, to))
                .withStyle(ChatFormatting.GRAY));
    }

    /** Couleur d'un niveau d'effet, du rang I (blanc) au rang VII et plus (fuchsia). */
    private static ChatFormatting levelColor(int level) {
        return switch (level) {
            case 1 -> ChatFormatting.WHITE;
            case 2 -> ChatFormatting.GREEN;
            case 3 -> ChatFormatting.AQUA;
            case 4 -> ChatFormatting.BLUE;
            case 5 -> ChatFormatting.YELLOW;
            case 6 -> ChatFormatting.GOLD;
            default -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    /** Le nom d'un effet au rang donné, à la couleur de ce rang — la ligne
     *  d'un effet non codé reste grise et signale sa prochaine arrivée. */
    public static MutableComponent styledName(Effect effect, int level) {
        MutableComponent name = effect.name(level).withStyle(effect.implemented()
                ? levelColor(effect.leveled() ? level : 6) : ChatFormatting.GRAY);
        if (!effect.implemented()) {
            name.append(Component.literal(" ").append(Component.translatable("pftools.tooltip.soon"))
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        return name;
    }

    /** Chiffre d'un effet au niveau donné (voir {@link Hooks#detail}). */
    private static Component detail(Effect effect, int level) {
        // A detail line is shown only for an implemented effect whose hook returns arguments.
        Object[] args = effect.implemented() ? effect.hooks().detail(level) : null;
        return args == null ? null
                : Component.translatable("pftools.effect." + effect.id() + ".detail", args)
                        .withStyle(ChatFormatting.DARK_AQUA);
    }

    /** Lignes de tooltip des parties d'un objet: niveau, effet et inlays de chacune. */
    public static void partsTooltip(ItemStack stack, List<Component> tooltip) {
        List<String> materials = materials(stack);
        List<Integer> xp = xp(stack);
        boolean shift = shiftDown.getAsBoolean();

        // Source active de chaque effet: la ligne qui le montre ne ment pas
        // sur son niveau.
        Map<String, Active> best = new LinkedHashMap<>();
        for (Active a : active(stack)) {
            best.put(a.effect().id(), a);
        }

        boolean inlays = Inlays.supports(stack);
        List<List<Inlays.Inlay>> inlaid = inlays ? Inlays.all(stack) : List.of();

        for (int i = 0; i < materials.size(); i++) {
            // The header shows the part's raw level from its XP, without any bonus.
            int level = partLevel(xp.get(i));
            MutableComponent head = Component.literal(" ◆ ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(partName(stack, i).copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal("  ")
                            .append(Component.translatable("pftools.tooltip.part_level", roman(level)))
                            .withStyle(levelColor(level)));
            if (inlays) {
                head.append(Component.literal("  ").append(Inlays.count(xp.get(i))).withStyle(ChatFormatting.DARK_AQUA));
            }
            tooltip.add(head);

            effectLines(tooltip, best, effectAt(stack, i), level, i, -1, xp.get(i), "    ", shift);

            // Les inlays: une ligne par slot rempli.
            if (i < inlaid.size()) {
                PartType host = Inlays.hostType(stack, i);
                for (int s = 0; s < Inlays.MAX; s++) {
                    Inlays.Inlay inlay = inlaid.get(i).get(s);
                    // Slots are skipped both when they are empty and when the part has no host
                    // type.
                    if (inlay.empty() || host == null) {
                        continue;
                    }
                    int il = inlay.level();
                    tooltip.add(Component.literal("    ↳ ").withStyle(ChatFormatting.DARK_AQUA)
                            .append(Inlays.name(host, inlay).copy().withStyle(ChatFormatting.WHITE))
                            .append(Component.literal("  ")
                                    .append(Component.translatable("pftools.tooltip.part_level", roman(il)))
                                    .withStyle(levelColor(il))));
                    effectLines(tooltip, best, effectOn(stack, inlay.material()), il, i, s, inlay.xp(), "      ", shift);
                }
            }
        }
        tooltip.add(Component.translatable(shift ? "pftools.tooltip.shared" : "pftools.tooltip.shift")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    /**
     * Les lignes d'un effet sous la source qui le porte: le nom à son niveau
     * et la barre d'XP de cette source. Si une autre source l'emporte, le nom
     * est barré et la ligne le signale.
     */
    private static void effectLines(List<Component> tooltip, Map<String, Active> best, Effect effect,
            int level, int part, int slot, int xp, String indent, boolean shift) {
        // Flat effects are always shown at level 1.
        level = effect != null && effect.leveled() ? level : 1;
        Active winner = effect == null ? null : best.get(effect.id());
        // Slot -1 marks a base part. Comparing both part and slot keeps a base part and an inlay
        // on the same part from both claiming the effect.
        boolean mine = winner != null && winner.part() == part && winner.slot() == slot;
        if (mine) {
            // The line that owns the effect shows the level from active(), bonuses included, not
            // the source's own level.
            level = winner.level();
        }
        // With no winner in the map, the line is drawn as the source's own, using its unboosted
        // level.
        boolean overridden = winner != null && !mine;

        MutableComponent line = Component.literal(indent);
        if (effect == null) {
            line.append(Component.translatable("pftools.tooltip.no_effect")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        } else if (overridden) {
            line.append(effect.name(level).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.STRIKETHROUGH));
        } else {
            line.append(styledName(effect, level));
        }
        // The bar always shows this source's own XP, even when another source wins the effect.
        tooltip.add(line.append("  ").append(xpBar(xp)));

        if (effect == null) {
            return;
        }

        if (overridden) {
            tooltip.add(Component.literal(indent + "  ")
                    .append(Component.translatable("pftools.tooltip.overridden"))
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            return;
        }

        tooltip.add(Component.literal(indent + "  ").append(effect.description()).withStyle(ChatFormatting.GRAY));
        Component arg = shift ? detail(effect, level) : null;
        if (arg != null) {
            tooltip.add(Component.literal(indent + "  ").append(arg));
        }
    }

    /**
     * Tooltip d'une partie détachée: son niveau, sa barre d'XP, et les effets
     * de sa matière (armure, ou côté outil et côté arme).
     */
    public static void partTooltip(String material, int xp, PartType shape, List<Component> tooltip) {
        int level = partLevel(xp);
        tooltip.add(Component.translatable("pftools.tooltip.part_level", roman(level))
                .withStyle(levelColor(level)).append(Component.literal("  ")).append(xpBar(xp)));

        boolean shift = shiftDown.getAsBoolean();
        // An armor shape reads only the armor map, never the tool or weapon bindings.
        if (shape != null && shape.armor()) {
            Effect armor = armorEffectOf(material);
            if (armor == null) {
                tooltip.add(Component.translatable("pftools.tooltip.no_effect")
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                return;
            }
            effectLines(tooltip, Component.translatable("pftools.tooltip.effect_armor"), armor, level, shift);
            if (!shift) {
                tooltip.add(Component.translatable("pftools.tooltip.shift")
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            }
            return;
        }
        Effect tool = effectOf(material, false);
        Effect weapon = effectOf(material, true);
        // Une lame de shuriken ne sert qu'à l'arme.
        if (shape == PartType.SHURIKEN_BLADE) {
            tool = null;
        }

        // Reference equality works here because both sides resolve to the same Effect instance
        // from EFFECTS when a material binds one id to both sides.
        if (tool != null && tool == weapon) {
            effectLines(tooltip, Component.translatable("pftools.tooltip.effect_any"), tool, level, shift);
        } else {
            if (tool != null) {
                effectLines(tooltip, Component.translatable("pftools.tooltip.effect_tool"), tool, level, shift);
            }
            if (weapon != null) {
                effectLines(tooltip, Component.translatable("pftools.tooltip.effect_weapon"), weapon, level, shift);
            }
        }

        if (tool == null && weapon == null) {
            tooltip.add(Component.translatable("pftools.tooltip.no_effect")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }

        // The shift hint is shown only when at least one effect was listed.
        if (!shift && (tool != null || weapon != null)) {
            tooltip.add(Component.translatable("pftools.tooltip.shift")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /** Une ligne d'effet: libellé et nom au niveau, description,
     *  et sous shift le chiffre de son niveau. */
    private static void effectLines(List<Component> tooltip, Component label, Effect effect, int level, boolean shift) {
        // Flat effects are shown at level 1, whatever the part level.
        level = effect.leveled() ? level : 1;
        tooltip.add(label.copy().withStyle(ChatFormatting.DARK_GRAY)
                .append(" ").append(styledName(effect, level)));
        tooltip.add(Component.literal("  ").append(effect.description()).withStyle(ChatFormatting.GRAY));
        Component arg = shift ? detail(effect, level) : null;
        if (arg != null) {
            tooltip.add(Component.literal("  ").append(arg));
        }
    }

    // --- Helpers -------------------------------------------------------------

    static String id(ResourceKey<Enchantment> key) {
        return Compat.key(key).toString();
    }

    static ResourceKey<Enchantment> key(String id) {
        // An id without a namespace parses into the minecraft namespace.
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id));
    }

    // --- Catalogue complet ----------------------------------------------------
    // Une entrée ici, c'est un effet atteignable: la matière le porte, les outils
    // l'affichent. Son comportement est branché via implement().

    static {
        // Enchantements vanilla des outils.
        vanilla("fortune", Enchantments.FORTUNE, true);
        vanilla("looting", Enchantments.LOOTING, true);
        vanilla("efficiency", Enchantments.EFFICIENCY, true);
        vanilla("sharpness", Enchantments.SHARPNESS, true);
        vanilla("unbreaking", Enchantments.UNBREAKING, true);
        vanilla("smite", Enchantments.SMITE, true);
        vanilla("silk_touch", Enchantments.SILK_TOUCH, false);
        vanilla("mending", Enchantments.MENDING, false);

        flat("smelting");

        // Effets évolutifs des outils.
        leveled("sturdy_start", "rockbreaker", "durable_edge", "resonating_echo", "kinetic_absorb", "ascension", "chaos_strike", "unstoppable",
                "living_tool", "last_stand", "haste", "adaptation", "preservation", "spell_reflection", "energy_efficiency",
                "essence_harvest", "seed_recovery", "growth_pulse", "essence_conversion", "essence_amplification",
                "eruption", "death_mark", "withering", "aerial_strike", "thermal_balance", "deep_delver",
                "amber_prison", "demolition", "armor_shred", "shatter", "crystal_echo", "blood_moon", "starlight_repair", "stardust",
                "treasure", "luck", "armor_piercing", "miners_fervor", "magnetism", "reinforcement", "radiation", "dragons_wrath",
                "lightweight", "corrosion", "conductivity", "stunning", "resonance", "overcharge", "frostbite", "heat_sink",
                "crushing", "reach", "phase_strike", "soul_reaper", "purification", "otherworld_sight",
                "arcane_repair", "dispel",
                "bulwark", "illumination", "shadow_strike", "energized_strike", "stasis", "soul_storage", "blink_strike",
                "energy_siphon", "affliction", "spellbreaker", "wisdom",
                "prospector", "combustion", "barrier", "second_wind", "overdrive");
        // Effets sans niveau.
        flat("unbreakable", "soulbound", "void_recovery", "ender_link", "stable_footing", "precision", "network_link",
                "automation", "powered_durability", "mystical_harvest");

        // Mécanismes portés par un seul type d'outil.
        only("chainsaw", false, t -> t != null && t.kind() == ToolType.Kind.AXE);
        only("harvest", true, t -> t != null && t.kind() == ToolType.Kind.HOE);
        only("cultivator", true, t -> t != null && t.kind() == ToolType.Kind.HOE);
        // A null type also matches any item without a ToolType. Armor never gets here, because
        // effectOn reads the armor map for it.
        only("quick_throw", true, t -> t == null);    // shurikens
        only("multithrow", false, t -> t == null);
        only("phantom_throw", false, t -> t == null);

        // Matières des outils et des armes.
        split("fortune", "looting", "gold");
        split("efficiency", "sharpness", "diamond");
        mat("sturdy_start", "wood");
        mat("rockbreaker", "stone");
        mat("durable_edge", "iron");
        mat("resonating_echo", "amethyst");
        mat("kinetic_absorb", "vibranium", "resonite");
        mat("ascension", "unobtainium", "voidium");
        mat("chaos_strike", "chaotic_draconium");
        mat("unstoppable", "adamant");
        mat("living_tool", "biosteel");
        mat("last_stand", "duratium");
        mat("haste", "energite");
        mat("adaptation", "prometheum");
        mat("preservation", "stainless_steel");
        mat("spell_reflection", "chromium", "chrome");
        mat("energy_efficiency", "superconductor");
        mat("precision", "certus_quartz");
        mat("network_link", "fluix");
        mat("essence_harvest", "inferium");
        mat("seed_recovery", "prudentium");
        mat("growth_pulse", "tertium");
        mat("essence_conversion", "imperium");
        mat("mystical_harvest", "supremium");
        mat("essence_amplification", "insanium");
        mat("eruption", "ignitium");
        mat("death_mark", "cursium");
        mat("withering", "witherite");
        mat("aerial_strike", "aethersent");
        mat("thermal_balance", "thermal_springstone");
        mat("deep_delver", "deepsilver");
        mat("phantom_throw", "unrealium");
        mat("amber_prison", "amaramber");
        mat("demolition", "golem_steel");
        mat("armor_shred", "oxidized_golem_steel");
        mat("shatter", "glacite_shard", "glacite");
        mat("crystal_echo", "thioquartz_shard", "thioquartz");
        mat("blood_moon", "red_starlight_crystal_shard", "red_starlight_crystal");
        mat("starlight_repair", "blue_starlight_crystal_shard", "blue_starlight_crystal");
        mat("stardust", "dusted_shard");
        mat("unbreaking", "obsidian");
        split("treasure", "luck", "emerald");
        mat("armor_piercing", "netherite");
        // Steel has no weapon side, and its tool side applies only to axes.
        split("chainsaw", null, "steel");
        mat("miners_fervor", "osmium");
        // Silver has no tool side; only weapons get smite.
        split(null, "smite", "silver");
        mat("harvest", "tin");
        mat("stable_footing", "lead");
        mat("magnetism", "platinum");
        mat("reinforcement", "iridium");
        mat("radiation", "uranium", "uranium_235", "uranium_238");
        // The same Effect instance serves both the tool binding and the armor map for these
        // materials.
        mat("unbreakable", "allthemodium", "orichalcum");
        mat("dragons_wrath", "draconium");
        mat("soulbound", "draconium_awakened", "awakened_draconium");
        mat("lightweight", "aluminum");
        mat("corrosion", "zinc");
        mat("conductivity", "nickel");
        mat("stunning", "bronze");
        mat("resonance", "brass");
        mat("overcharge", "electrum");
        mat("frostbite", "invar");
        mat("heat_sink", "constantan");
        mat("crushing", "tungsten");
        mat("reach", "titanium");
        mat("phase_strike", "quantium");
        mat("soul_reaper", "soul_stained_steel");
        mat("purification", "hallowed_gold");
        mat("otherworld_sight", "iesnium");
        mat("arcane_repair", "source_gem", "source");
        mat("dispel", "deorum");
        mat("bulwark", "refined_obsidian");
        mat("illumination", "refined_glowstone");
        mat("shadow_strike", "dark_steel");
        mat("void_recovery", "end_steel");
        mat("energized_strike", "energetic_alloy");
        mat("stasis", "vibrant_alloy");
        mat("soul_storage", "soularium");
        mat("blink_strike", "pulsating_alloy", "pulsating_iron");
        mat("energy_siphon", "conductive_alloy");
        mat("automation", "redstone_alloy");
        mat("cultivator", "copper_alloy");
        mat("affliction", "malignant_pewter");
        mat("spellbreaker", "arcane_crystal");
        mat("silk_touch", "quartz");
        mat("mending", "soulium");
        mat("smelting", "blaze_gold");
        mat("wisdom", "lapis", "lapis_lazuli");
        mat("quick_throw", "redstone");
        mat("multithrow", "prismarine");
        mat("ender_link", "ender_pearl");
        mat("prospector", "copper");
        mat("powered_durability", "energized_steel");
        mat("combustion", "blazing_crystal");
        mat("barrier", "niotic_crystal");
        mat("second_wind", "spirited_crystal");
        mat("overdrive", "nitro_crystal");

        // --- Armure ------------------------------------------------------

        // Enchantements vanilla des armures.
        vanilla("protection", Enchantments.PROTECTION, true);
        vanilla("blast_protection", Enchantments.BLAST_PROTECTION, true);
        vanilla("fire_protection", Enchantments.FIRE_PROTECTION, true);
        vanilla("projectile_protection", Enchantments.PROJECTILE_PROTECTION, true);
        vanilla("respiration", Enchantments.RESPIRATION, true);
        vanilla("thorns", Enchantments.THORNS, true);
        vanilla("swift_sneak", Enchantments.SWIFT_SNEAK, true);
        vanilla("feather_falling", Enchantments.FEATHER_FALLING, true);
        vanilla("depth_strider", Enchantments.DEPTH_STRIDER, true);
        vanilla("frost_walker", Enchantments.FROST_WALKER, true);
        vanilla("soul_speed", Enchantments.SOUL_SPEED, true);

        // Capacités d'armure évolutives.
        leveled("light_step", "stoneskin", "grounding", "toughness", "heros_favor", "knockback_resistance",
                "undead_ward", "regeneration", "magnetic_pull", "static_dodge", "armor_bulwark",
                "jump_boost", "phase_shift", "health_boost", "shield_regen", "kinetic_armor",
                "second_life",
                "glow_aura", "step_assist", "energy_shield", "spirit_ward", "cleansing", "mana_flow",
                "spirit_sight", "divine_favor", "unyielding", "nourishment", "flame_aura", "curse_ward",
                "frost_aura", "moonlit");
        // Capacités d'armure sans niveau.
        flat("piglin_friend", "radiation_shield", "night_vision", "poison_immunity", "lava_walker", "flight",
                "wither_immunity", "ender_ward");

        // Matières des plaques d'armure.
        armor("light_step", "wood");
        armor("stoneskin", "stone");
        armor("grounding", "copper");
        armor("protection", "iron");
        armor("piglin_friend", "gold");
        armor("toughness", "diamond");
        armor("blast_protection", "obsidian");
        armor("heros_favor", "emerald");
        armor("fire_protection", "netherite");
        armor("knockback_resistance", "steel");
        armor("projectile_protection", "osmium");
        armor("undead_ward", "silver");
        armor("respiration", "tin");
        armor("radiation_shield", "lead");
        armor("thorns", "platinum");
        armor("regeneration", "iridium");
        armor("night_vision", "uranium", "uranium_235", "uranium_238");
        armor("swift_sneak", "aluminum");
        armor("poison_immunity", "zinc");
        armor("magnetic_pull", "nickel");
        armor("feather_falling", "bronze");
        armor("depth_strider", "brass");
        armor("static_dodge", "electrum");
        armor("frost_walker", "invar");
        armor("lava_walker", "constantan");
        armor("armor_bulwark", "tungsten");
        armor("jump_boost", "titanium");
        armor("phase_shift", "quantium");
        armor("health_boost", "draconium");
        armor("shield_regen", "draconium_awakened", "awakened_draconium");
        armor("flight", "chaotic_draconium");
        armor("unbreakable", "allthemodium", "orichalcum");
        armor("kinetic_armor", "vibranium", "resonite");
        armor("second_life", "unobtainium", "voidium");
        armor("wither_immunity", "refined_obsidian");
        armor("glow_aura", "refined_glowstone");
        armor("step_assist", "dark_steel");
        armor("ender_ward", "end_steel");
        armor("soul_speed", "soularium");
        armor("energy_shield", "energetic_alloy", "vibrant_alloy");
        armor("spirit_ward", "soul_stained_steel");
        armor("cleansing", "hallowed_gold");
        armor("mana_flow", "source_gem", "source");
        armor("spirit_sight", "iesnium");
        armor("divine_favor", "deorum");
        armor("unyielding", "adamant");
        armor("nourishment", "biosteel");
        armor("flame_aura", "ignitium");
        armor("curse_ward", "cursium");
        armor("frost_aura", "glacite_shard", "glacite");
        // A single armor effect shared by four plate materials.
        armor("moonlit", "red_starlight_crystal_shard", "red_starlight_crystal",
                "blue_starlight_crystal_shard", "blue_starlight_crystal");
    }
}
