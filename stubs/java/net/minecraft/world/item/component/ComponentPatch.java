// Stand-in (host helper) of a stack's component changes over its item's defaults: a value, or empty for a removed component.
package net.minecraft.world.item.component;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.component.DataComponentType;

public record ComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
    public ComponentPatch { changes = Map.copyOf(changes); }
}
