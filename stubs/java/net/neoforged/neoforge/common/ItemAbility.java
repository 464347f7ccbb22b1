// Stand-in of net.neoforged.neoforge.common.ItemAbility.
package net.neoforged.neoforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ItemAbility {
    private static final Map<String, ItemAbility> ALL = new ConcurrentHashMap<>();
    private final String name;
    private ItemAbility(String name) { this.name = name; }
    public static ItemAbility get(String name) { return ALL.computeIfAbsent(name, ItemAbility::new); }
    @Override public String toString() { return "ItemAbility[" + name + "]"; }
}
