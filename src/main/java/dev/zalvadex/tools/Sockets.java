package dev.zalvadex.tools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Pont optionnel vers Apotheosis (les emplacements de gemmes). Le compte vient de la maîtrise : le
 * plus haut niveau de l'outil ouvre les cases 1, 2, 3, 4 (niveau 1, 3, 5, 7). L'ajout des cases passe
 * par {@code GetItemSocketsEvent}, branché en réflexion ; la pose d'une gemme est jugée par
 * {@code SocketHelper.canSocketGemInItem}.
 */
public final class Sockets {
    private Sockets() {
    }

    /**
     * Fixed slot count. UNLOCK must hold exactly this many entries.
     */
    public static final int MAX = 4;

    /**
     * Mastery level that opens each slot, in ascending order. Level 4 opens 2 slots (thresholds 1
     * and 3), and level 7 or more opens all 4.
     */
    private static final int[] UNLOCK = {1, 3, 5, 7};

    private static final Identifier GEM_ITEM = Identifier.fromNamespaceAndPath("apotheosis", "gem");
    private static final Identifier SOCKETED = Identifier.fromNamespaceAndPath("apotheosis", "socketed_gems");
    /** Composants d'affixes d'Apotheosis, retirés par {@link #stripAffixes}. */
    private static final List<Identifier> AFFIX_COMPONENTS = List.of(
            Identifier.fromNamespaceAndPath("apotheosis", "affixes"),
            Identifier.fromNamespaceAndPath("apotheosis", "rarity"),
            Identifier.fromNamespaceAndPath("apotheosis", "affix_name"));

    /** {@code null} = non testé ; sonde paresseuse de la présence du mod. */
    private static Boolean loaded;
    /**
     * Looked up on the first canInsert call that gets past the cheap checks, then kept. It stays
     * null after a failed lookup, so the next call tries again.
     */
    private static Method canSocket;

    /** Force le chemin « absent ». */
    static boolean forceAbsent;

    /**
     * forceAbsent is checked first and bypasses the cache without changing it. Otherwise the mod
     * check runs once and its result is kept; init() can later set it to false.
     */
    public static boolean apotheosis() {
        if (forceAbsent) {
            return false;
        }
        if (loaded == null) {
            loaded = ModList.get() != null && ModList.get().isLoaded("apotheosis");
        }
        return loaded;
    }

    /** Niveau de maîtrise retenu pour l'outil : le plus haut des compétences incarnées. */
    public static int highestLevel(ItemStack stack) {
        // Starts at 1, so a tool with no xp still counts as level 1 and opens one slot.
        int best = 1;
        for (int xp : Effects.xp(stack)) {
            best = Math.max(best, Effects.partLevel(xp));
        }
        return best;
    }

    /** Emplacements débloqués pour cet outil (0 si l'outil n'est pas à nous). */
    public static int count(ItemStack stack) {
        if (!Effects.ours(stack)) {
            return 0;
        }
        int level = highestLevel(stack);
        int n = 0;
        // Counts the thresholds reached. For example, level 5 reaches 1, 3 and 5, which gives 3.
        for (int u : UNLOCK) {
            n += level >= u ? 1 : 0;
        }
        return n;
    }

    /** Niveau de maîtrise qui déverrouille l'emplacement {@code i} (pour le libellé d'info-bulle). */
    public static int unlockLevel(int i) {
        // The index is clamped to 0..MAX-1, so unlockLevel(9) gives 7 and unlockLevel(-1) gives 1.
        return UNLOCK[Math.max(0, Math.min(MAX - 1, i))];
    }

    // ─── Accès aux gemmes (composant `socketed_gems`, via la référence différée) ─────────────────

    private static DataComponentType<ItemContainerContents> socketed() {
        // May be null when the component type is not registered. Callers treat that as "no gems".
        return (DataComponentType<ItemContainerContents>) Compat.get(BuiltInRegistries.DATA_COMPONENT_TYPE, SOCKETED);
    }

    /** Le conteneur des gemmes, toujours {@link #MAX} cases (vides au-delà du compte débloqué). */
    public static List<ItemStack> gems(ItemStack stack) {
        // Always returns exactly MAX entries. A missing component, or slots past the stored
        // contents, read as empty; stored slots beyond MAX are ignored.
        List<ItemStack> out = new ArrayList<>(Collections.nCopies(MAX, ItemStack.EMPTY));
        var type = socketed();
        ItemContainerContents c = type == null ? null : stack.get(type);
        for (int i = 0; c != null && i < MAX && i < c.getSlots(); i++) {
            out.set(i, c.getStackInSlot(i));
        }
        return out;
    }

    public static ItemStack gem(ItemStack stack, int i) {
        // i must be within 0..MAX-1, otherwise the list throws.
        return gems(stack).get(i);
    }

    public static boolean hasGems(ItemStack stack) {
        return gems(stack).stream().anyMatch(s -> !s.isEmpty());
    }

    /** Écrit la gemme {@code i} (vide = retirée) ; remplace le composant, le retire s'il ne reste rien. */
    public static void set(ItemStack stack, int i, ItemStack gem) {
        var type = socketed();
        if (type == null) {
            return;
        }
        List<ItemStack> list = new ArrayList<>(gems(stack));
        // Stores only one item per slot, whatever the gem's count. An empty gem clears the slot.
        list.set(i, gem.copyWithCount(1));
        // When every slot is empty, the component is removed instead of being kept as an empty
        // container.
        if (list.stream().allMatch(ItemStack::isEmpty)) {
            stack.remove(type);
        } else {
            stack.set(type, ItemContainerContents.fromItems(list));
        }
    }

    public static boolean isGem(ItemStack stack) {
        // Matches on registry id alone, so any apotheosis:gem item counts.
        return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(GEM_ITEM);
    }

    /**
     * La case doit être débloquée et vide, la pierre une gemme d'Apotheosis ; le dernier mot revient à
     * {@code SocketHelper.canSocketGemInItem}.
     */
    public static boolean canInsert(ItemStack tool, int i, ItemStack gem) {
        // The cheap checks come first, so reflection is only reached for an unlocked, empty slot
        // on one of our tools with a gem. A negative or locked index returns false.
        if (!apotheosis() || !Effects.ours(tool) || i < 0 || i >= count(tool) || !gem(tool, i).isEmpty()
                || !isGem(gem)) {
            return false;
        }
        try {
            if (canSocket == null) {
                canSocket = Class.forName("dev.shadowsoffire.apotheosis.socket.SocketHelper")
                        .getMethod("canSocketGemInItem", ItemStack.class, ItemStack.class);
            }
            // Static method, hence the null receiver. It is given a one-item copy, the same shape
            // that set() stores.
            return (boolean) canSocket.invoke(null, tool, gem.copyWithCount(1));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            // Any failure, including a missing class, counts as a refusal and is logged on every
            // call.
            PFTools.LOGGER.warn("pftools: Apotheosis SocketHelper.canSocketGemInItem indisponible ({})", ex.toString());
            return false;
        }
    }

    /** Insère la gemme dans la case si autorisé (retournant succès), faute de quoi rien. */
    public static boolean insert(ItemStack tool, int i, ItemStack gem) {
        // The gem stack passed in is not shrunk here. The caller must remove the inserted item
        // itself.
        if (!canInsert(tool, i, gem)) {
            return false;
        }
        set(tool, i, gem);
        return true;
    }

    /** Retire la gemme de la case et la renvoie (vide si aucune). */
    public static ItemStack remove(ItemStack tool, int i) {
        // Read before clearing so the caller receives the gem that was in the slot.
        ItemStack g = gem(tool, i);
        if (!g.isEmpty()) {
            set(tool, i, ItemStack.EMPTY);
        }
        return g;
    }

    /** Retire les composants d'affixes Apotheosis de l'outil. Sans Apotheosis : sans effet. */
    static void stripAffixes(ItemStack stack) {
        if (!apotheosis()) {
            return;
        }
        // Each component is removed only if its type is registered and present on the stack.
        for (Identifier id : AFFIX_COMPONENTS) {
            var type = Compat.get(BuiltInRegistries.DATA_COMPONENT_TYPE, id);
            if (type != null && stack.has(type)) {
                stack.remove(type);
            }
        }
    }

    /** Fixe le nombre de cases de nos outils via {@code GetItemSocketsEvent} (réflexion, optionnel). */
    static void init() {
        if (!apotheosis()) {
            return;
        }
        try {
            // Unchecked cast: the event class is only known by name, so the listener is registered
            // against the raw class.
            Class<? extends Event> cls =
                    (Class<? extends Event>) Class.forName("dev.shadowsoffire.apotheosis.event.GetItemSocketsEvent");
            Method getStack = cls.getMethod("getStack");
            Method setSockets = cls.getMethod("setSockets", int.class);
            // LOW priority runs after normal-priority listeners, so for our tools this count
            // replaces theirs. Cancelled events are skipped, and other items are left untouched.
            NeoForge.EVENT_BUS.addListener(EventPriority.LOW, false, cls, e -> {
                try {
                    ItemStack stack = (ItemStack) getStack.invoke(e);
                    if (Effects.ours(stack)) {
                        setSockets.invoke(e, count(stack));
                    }
                } catch (ReflectiveOperationException ex) {
                    // A reflection failure inside the listener is logged for that event and leaves
                    // the socket count unchanged.
                    PFTools.LOGGER.warn("pftools: GetItemSocketsEvent", ex);
                }
            });
            PFTools.LOGGER.info("pftools: emplacements de gemmes branchés sur Apotheosis");
        } catch (ReflectiveOperationException | LinkageError ex) {
            // Mod présent mais API incompatible : retomber sur « absent » (pas de gemmes).
            PFTools.LOGGER.warn("pftools: Apotheosis présent mais GetItemSocketsEvent introuvable ({}) : pas de gemmes", ex.toString());
            // From here on apotheosis() returns false, which turns off every socket feature.
            loaded = false;
        }
    }

    /**
     * Lignes des cases pour l'info-bulle : chaque case montre soit la gemme posée, soit « vide », soit
     * verrouillée avec le niveau de maîtrise qui l'ouvre.
     */
    public static void tooltip(ItemStack stack, List<Component> tooltip) {
        int open = count(stack);
        List<ItemStack> gems = gems(stack);
        tooltip.add(Component.translatable("pftools.socket.title", open, MAX).withStyle(ChatFormatting.DARK_AQUA));
        for (int i = 0; i < MAX; i++) {
            ItemStack g = gems.get(i);
            // A stored gem is shown even when its slot lies beyond the open count. Empty slots
            // show as open, or as locked with the roman numeral of the level that opens them.
            if (!g.isEmpty()) {
                tooltip.add(Component.literal(" ◆ ").withStyle(ChatFormatting.AQUA).append(g.getHoverName().copy()));
            } else if (i < open) {
                tooltip.add(Component.literal(" ◇ ").withStyle(ChatFormatting.GRAY)
                        .append(Component.translatable("pftools.socket.empty").withStyle(ChatFormatting.GRAY)));
            } else {
                tooltip.add(Component.literal(" ▪ ").withStyle(ChatFormatting.DARK_GRAY)
                        .append(Component.translatable("pftools.socket.locked", Effects.roman(unlockLevel(i)))
                                .withStyle(ChatFormatting.DARK_GRAY)));
            }
        }
        if (!apotheosis()) {
            tooltip.add(Component.translatable("pftools.socket.requires").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /**
     * Les gemmes d'UN outil exposées comme conteneur de {@link #MAX} cases (une gemme par case). Ne
     * détient rien : l'état vit dans le composant {@code socketed_gems} de l'outil.
     */
    public static final class GemContainer implements Container {
        /**
         * Every read goes through this container and slot, so swapping the tool takes effect at
         * once.
         */
        private final SimpleContainer items;
        private final int toolSlot;

        public GemContainer(SimpleContainer items, int toolSlot) {
            this.items = items;
            this.toolSlot = toolSlot;
        }

        /** L'outil attaché, lu dans le conteneur. */
        public ItemStack tool() {
            return items.getItem(toolSlot);
        }

        @Override
        public int getContainerSize() {
            return MAX;
        }

        /** Vide tant que l'outil ne porte aucune gemme. */
        @Override
        public boolean isEmpty() {
            return !hasGems(tool());
        }

        @Override
        public ItemStack getItem(int i) {
            return Effects.ours(tool()) ? gem(tool(), i) : ItemStack.EMPTY;
        }

        @Override
        public ItemStack removeItem(int i, int n) {
            // n is ignored because a slot never holds more than one gem.
            return removeItemNoUpdate(i);
        }

        @Override
        public ItemStack removeItemNoUpdate(int i) {
            ItemStack tool = tool();
            if (!Effects.ours(tool) || gem(tool, i).isEmpty()) {
                return ItemStack.EMPTY;
            }
            ItemStack t = tool.copy(); // la gemme sort D'UNE copie de l'outil, on le réécrit ensuite
            ItemStack g = remove(t, i);
            // Writing the modified copy back through setItem lets the backing container register
            // the change.
            items.setItem(toolSlot, t);
            return g;
        }

        @Override
        public void setItem(int i, ItemStack stack) {
            ItemStack tool = tool();
            if (!Effects.ours(tool)) {
                return;
            }
            // ItemStack.matches compares item, count and components, so setting the same gem again
            // does nothing.
            if (ItemStack.matches(gem(tool, i), stack)) {
                return; // rien ne change
            }
            ItemStack t = tool.copy(); // la copie modifiée remplace l'outil dans le conteneur
            set(t, i, stack);
            items.setItem(toolSlot, t);
        }

        @Override
        public void setChanged() {
            items.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            return true;
        }

        @Override
        public void clearContent() {
        }

        /** L'emplacement n'accepte une gemme que s'il est DÉBLOQUÉ, que la case est vide, et que la gemme est socketisable. */
        @Override
        public boolean canPlaceItem(int i, ItemStack stack) {
            return Sockets.canInsert(tool(), i, stack);
        }

        @Override
        public int getMaxStackSize() {
            // One gem per slot.
            return 1;
        }
    }
}
