// Stand-in of net.minecraft.world.item.crafting.display.SlotDisplayContext: the context slot displays resolve against.
package net.minecraft.world.item.crafting.display;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextMap;

public final class SlotDisplayContext {
    public static final ContextKey<HolderLookup.Provider> REGISTRIES = new ContextKey<>(Identifier.withDefaultNamespace("registries"));
    private SlotDisplayContext() {}
    /**
     * Holds only the registries, unlike the game's, which also adds fuel values.
     */
    public static ContextMap fromLevel(ServerLevel level) { return new ContextMap().put(REGISTRIES, level.registryAccess()); }
}
