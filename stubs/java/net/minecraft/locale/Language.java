// Stand-in of net.minecraft.locale.Language: the English language table, filled from assets/<namespace>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new ConcurrentHashMap<>();
    public static Language getInstance() { return INSTANCE; }
    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }
    public boolean has(String key) { return table.containsKey(key); }
    /**
     * Not a method of the game's Language; the table is empty until this loads a namespace, and
     * later loads overwrite equal keys.
     */
    public void loadFromClasspath(String namespace) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                table.put(e.getKey(), e.getValue().getAsString());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read language file of " + namespace, e);
        }
    }
}
