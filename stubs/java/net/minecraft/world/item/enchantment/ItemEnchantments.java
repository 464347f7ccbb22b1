// Stand-in of net.minecraft.world.item.enchantment.ItemEnchantments.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    /**
     * Names resolve through the running server's registries, so decoding fails while no server is
     * up; the game's codec takes the registries from the ops instead.
     */
    private static final Codec<Holder<Enchantment>> ENCHANTMENT = Codec.STRING.comapFlatMap(s -> {
        Identifier id = Identifier.tryParse(s);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (id == null || server == null) return DataResult.error(() -> "Cannot resolve enchantment " + s);
        return server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(ResourceKey.create(Registries.ENCHANTMENT, id))
                .<DataResult<Holder<Enchantment>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown enchantment " + s));
    }, Holder::getRegisteredName);
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(ENCHANTMENT, Codec.INT).xmap(m -> {
        Mutable out = new Mutable(EMPTY);
        m.forEach(out::set);
        return out.toImmutable();
    }, e -> e.levels);
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;
    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) { this.levels = levels; }
    public int getLevel(Holder<Enchantment> enchantment) { return levels.getInt(enchantment); }
    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return java.util.Collections.unmodifiableSet(levels.object2IntEntrySet()); }
    public boolean isEmpty() { return levels.isEmpty(); }
    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && levels.equals(e.levels); }
    @Override public int hashCode() { return levels.hashCode(); }
    @Override public String toString() { return "ItemEnchantments" + levels; }
    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;
        public Mutable(ItemEnchantments from) { levels = new Object2IntLinkedOpenHashMap<>(from.levels); }
        public void set(Holder<Enchantment> enchantment, int level) {
            // Levels above 255 are stored as given, unlike the game, which caps them at 255.
            if (level <= 0) levels.removeInt(enchantment);
            else levels.put(enchantment, level);
        }
        public void upgrade(Holder<Enchantment> enchantment, int level) { if (level > levels.getInt(enchantment)) set(enchantment, level); }
        public ItemEnchantments toImmutable() { return levels.isEmpty() ? EMPTY : new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(levels)); }
    }
}
