// Stand-in of net.minecraft.world.level.storage.DimensionDataStorage: a level's saved data, by id.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class DimensionDataStorage {
    private final Map<Identifier, SavedData> cache = new HashMap<>();
    /**
     * Only ever constructs fresh data; vanilla first loads the saved file when one exists.
     */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) { return (T) cache.computeIfAbsent(type.id(), k -> type.constructor().get()); }
}
