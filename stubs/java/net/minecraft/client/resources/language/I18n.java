// Stand-in of net.minecraft.client.resources.language.I18n: the client's loaded language.
package net.minecraft.client.resources.language;

import java.util.Map;

public class I18n {
    private static Map<String, String> language = Map.of();
    public static void setLanguage(Map<String, String> entries) { language = Map.copyOf(entries); }
    public static boolean exists(String key) { return language.containsKey(key); }
}
