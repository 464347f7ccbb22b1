// Stand-in of the server's data loading: reads the data packs (vanilla's under vanilla/, each mod's, and extra pack folders) into registries, tags and recipes.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * Reads pack folders from the classpath into registries, tags and recipes, unlike Minecraft's
 * class of this name, which holds the managers a reload builds.
 */
public final class ReloadableServerResources {
    private final List<Path> packs;
    public ReloadableServerResources(List<Path> extraPacks) {
        List<Path> roots = new ArrayList<>(folders("vanilla", 0));
        roots.addAll(folders("META-INF/neoforge.mods.toml", 2));
        roots.addAll(extraPacks);
        this.packs = List.copyOf(roots);
    }
    /** The classpath folders holding name, each taken up levels above it. */
    public static List<Path> folders(String name, int up) {
        List<Path> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(ReloadableServerResources.class.getClassLoader().getResources(name))) {
                // Skips anything not on the file system, so packs inside jars are not read here,
                // though Minecraft and NeoForge read them.
                if (!"file".equals(url.getProtocol())) continue;
                Path p = Path.of(url.toURI());
                for (int i = 0; i < up; i++) p = p.getParent();
                out.add(p);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Every data/<ns>/<dir>/<path>.json of every pack as ns:path, later packs overriding earlier ones. */
    public Map<Identifier, JsonElement> list(String dir) { return list(packs, dir); }
    private static Map<Identifier, JsonElement> list(List<Path> packs, String dir) {
        Map<Identifier, JsonElement> out = new LinkedHashMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path base = ns.resolve(dir);
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                            String path = base.relativize(f).toString().replace('\\', '/');
                            out.put(Identifier.fromNamespaceAndPath(ns.getFileName().toString(), path.substring(0, path.length() - 5)),
                                    JsonParser.parseString(Files.readString(f)));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    /** A data-driven registry filled from data/<ns>/<registry path>/. */
    public <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        list(key.identifier().getPath()).forEach((id, json) ->
                registry.register(ResourceKey.create(key, id), codec.parse(JsonOps.INSTANCE, json).getOrThrow()));
        return registry;
    }

    /** Binds the tags of data/<ns>/tags/<registry path>/ into the registry; "replace" drops what earlier packs listed. */
    public <T> void bindTags(MappedRegistry<T> registry) {
        Map<Identifier, Set<String>> raw = new LinkedHashMap<>();
        String dir = "tags/" + registry.key().identifier().getPath();
        for (Path pack : packs) {
            list(List.of(pack), dir).forEach((id, json) -> {
                JsonObject o = json.getAsJsonObject();
                Set<String> values = o.has("replace") && o.get("replace").getAsBoolean() ? new LinkedHashSet<>() : raw.getOrDefault(id, new LinkedHashSet<>());
                for (JsonElement v : o.getAsJsonArray("values")) values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
                raw.put(id, values);
            });
        }
        for (Identifier tag : raw.keySet()) registry.bindTag(TagKey.create(registry.key(), tag), resolve(registry, raw, tag, new LinkedHashSet<>()));
    }
    private static <T> List<Holder<T>> resolve(MappedRegistry<T> registry, Map<Identifier, Set<String>> raw, Identifier tag, Set<Identifier> seen) {
        List<Holder<T>> out = new ArrayList<>();
        if (!seen.add(tag)) return out;
        for (String v : raw.getOrDefault(tag, Set.of())) {
            if (v.startsWith("#")) {
                for (Holder<T> h : resolve(registry, raw, Identifier.parse(v.substring(1)), seen)) if (!out.contains(h)) out.add(h);
            } else {
                // A missing entry is skipped silently here, whereas Minecraft refuses to load a
                // tag whose required references are missing.
                registry.get(ResourceKey.create(registry.key(), Identifier.parse(v))).ifPresent(h -> { if (!out.contains(h)) out.add(h); });
            }
        }
        return out;
    }

    /** Every recipe of data/<ns>/recipe/, decoded by the serializer its "type" names. */
    public RecipeMap recipes() {
        List<RecipeHolder<?>> out = new ArrayList<>();
        list("recipe").forEach((id, json) -> {
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.getAsJsonObject().get("type").getAsString()));
            // An unknown recipe type or bad recipe JSON stops all loading here, whereas Minecraft
            // logs the file and skips only that recipe.
            if (serializer == null) throw new IllegalStateException("Unknown recipe type in " + id);
            Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
            out.add(new RecipeHolder<>(ResourceKey.create(net.minecraft.core.registries.Registries.RECIPE, id), recipe));
        });
        return RecipeMap.create(out);
    }
}
