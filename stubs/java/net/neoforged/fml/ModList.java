// Stand-in of net.neoforged.fml.ModList.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private volatile Set<String> loaded = Set.of();
    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    /**
     * Neither setLoaded overload exists in NeoForge's ModList.
     */
    public void setLoaded(Collection<String> modIds) { loaded = Set.copyOf(modIds); }
    public synchronized void setLoaded(String modId, boolean on) {
        Set<String> ids = new java.util.HashSet<>(loaded);
        if (on) ids.add(modId); else ids.remove(modId);
        loaded = Set.copyOf(ids);
    }
}
