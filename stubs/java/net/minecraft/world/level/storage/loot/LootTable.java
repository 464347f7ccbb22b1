// Stand-in of net.minecraft.world.level.storage.loot.LootTable: a table read from vanilla's JSON (pools of item and alternatives entries, with the conditions and functions block drops use).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private static final Map<Identifier, LootTable> TABLES = new HashMap<>();
    private final JsonObject json;
    private LootTable(JsonObject json) { this.json = json; }
    public static void load(Map<Identifier, JsonElement> tables) {
        TABLES.clear();
        tables.forEach((id, j) -> TABLES.put(id, new LootTable(j.getAsJsonObject())));
    }
    public static LootTable get(Identifier id) { return TABLES.getOrDefault(id, EMPTY); }

    public List<ItemStack> getRandomItems(LootContext ctx) {
        List<ItemStack> out = new ArrayList<>();
        RandomSource random = ctx.getRandom();
        for (JsonElement p : arr(json, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!pass(pool, ctx)) continue;
            // Rolls are Math.round of a float, so uniform 1 to 3 gives 1 or 3 only a quarter of
            // the time each and 2 half the time; vanilla draws an inclusive integer evenly.
            for (int r = Math.round(number(pool.get("rolls"), random)); r > 0; r--) {
                List<JsonObject> picks = new ArrayList<>();
                int total = 0;
                for (JsonElement e : arr(pool, "entries")) {
                    JsonObject x = expand(e.getAsJsonObject(), ctx);
                    if (x != null) { picks.add(x); total += weight(x); }
                }
                if (total <= 0) continue;
                int roll = random.nextInt(total);
                JsonObject entry = picks.get(0);
                for (JsonObject x : picks) if ((roll -= weight(x)) < 0) { entry = x; break; }
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())));
                for (JsonObject o : List.of(entry, pool, json)) for (JsonElement f : arr(o, "functions")) apply(f.getAsJsonObject(), stack, ctx);
                if (!stack.isEmpty()) out.add(stack);
            }
        }
        return out;
    }
    private static JsonArray arr(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }
    private static String type(JsonObject o, String key) { String s = o.get(key).getAsString(); return s.substring(s.indexOf(':') + 1); }
    private static int weight(JsonObject e) { return e.has("weight") ? e.get("weight").getAsInt() : 1; }
    private static float number(JsonElement n, RandomSource random) {
        if (n.isJsonPrimitive()) return n.getAsFloat();
        JsonObject o = n.getAsJsonObject();
        return switch (o.has("type") ? type(o, "type") : "uniform") {
            case "constant" -> o.get("value").getAsFloat();
            case "uniform" -> number(o.get("min"), random) + random.nextFloat() * (number(o.get("max"), random) - number(o.get("min"), random));
            default -> throw new IllegalStateException("Unknown loot number " + o);
        };
    }
    private static JsonObject expand(JsonObject e, LootContext ctx) {
        if (!pass(e, ctx)) return null;
        switch (type(e, "type")) {
            case "item": return e;
            case "alternatives":
                for (JsonElement c : arr(e, "children")) { JsonObject x = expand(c.getAsJsonObject(), ctx); if (x != null) return x; }
                return null;
            default: throw new IllegalStateException("Unknown loot entry " + e);
        }
    }
    private static boolean pass(JsonObject o, LootContext ctx) {
        for (JsonElement c : arr(o, "conditions")) if (!condition(c.getAsJsonObject(), ctx)) return false;
        return true;
    }
    private static boolean condition(JsonObject c, LootContext ctx) {
        return switch (type(c, "condition")) {
            // Always passes here; vanilla lets the drop survive only with chance 1/radius when an
            // explosion radius is given.
            case "survives_explosion" -> true;
            case "random_chance" -> ctx.getRandom().nextFloat() < number(c.get("chance"), ctx.getRandom());
            case "inverted" -> !condition(c.getAsJsonObject("term"), ctx);
            case "block_state_property" -> {
                BlockState state = ctx.getOptionalParameter(LootContextParams.BLOCK_STATE);
                if (state == null || !BuiltInRegistries.BLOCK.getKey(state.getBlock()).equals(Identifier.parse(c.get("block").getAsString()))) yield false;
                JsonObject props = c.has("properties") ? c.getAsJsonObject("properties") : new JsonObject();
                // Property values match only as exact strings; vanilla also accepts min and max
                // range objects.
                yield props.entrySet().stream().allMatch(p -> state.getProperties().stream()
                        .anyMatch(q -> q.getName().equals(p.getKey()) && String.valueOf(state.getValue(q)).equals(p.getValue().getAsString())));
            }
            default -> throw new IllegalStateException("Unknown loot condition " + c);
        };
    }
    private static void apply(JsonObject f, ItemStack stack, LootContext ctx) {
        RandomSource random = ctx.getRandom();
        switch (type(f, "function")) {
            // Leaves the count as it is; vanilla keeps each item with chance 1/radius when an
            // explosion radius is given.
            case "explosion_decay" -> {}
            // The float is truncated, so uniform 2 to 5 gives 2, 3 or 4 and 5 almost never;
            // vanilla picks an inclusive integer, making 5 as likely as 2.
            case "set_count" -> stack.setCount((f.has("add") && f.get("add").getAsBoolean() ? stack.getCount() : 0) + (int) number(f.get("count"), random));
            case "apply_bonus" -> {
                int level = enchantment(ctx, f.get("enchantment").getAsString());
                JsonObject params = f.has("parameters") ? f.getAsJsonObject("parameters") : new JsonObject();
                switch (type(f, "formula")) {
                    case "ore_drops" -> { if (level > 0) stack.setCount(stack.getCount() * (Math.max(0, random.nextInt(level + 2) - 1) + 1)); }
                    case "binomial_with_bonus_count" -> {
                        for (int i = 0; i < level + params.get("extra").getAsInt(); i++)
                            if (random.nextFloat() < params.get("probability").getAsFloat()) stack.grow(1);
                    }
                    case "uniform_bonus_count" -> { if (level > 0) stack.grow(random.nextInt(level * params.get("bonusMultiplier").getAsInt() + 1)); }
                    default -> throw new IllegalStateException("Unknown bonus formula " + f);
                }
            }
            default -> throw new IllegalStateException("Unknown loot function " + f);
        }
    }
    private static int enchantment(LootContext ctx, String id) {
        ItemStack tool = ctx.getOptionalParameter(LootContextParams.TOOL);
        if (tool == null || ctx.getLevel() == null) return 0;
        return ctx.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .get(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id)))
                .map(h -> EnchantmentHelper.getItemEnchantmentLevel(h, tool)).orElse(0);
    }
}
