// Stand-in of net.neoforged.neoforge.client.event.RegisterColorHandlersEvent.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.resources.Identifier;

public abstract class RegisterColorHandlersEvent extends net.neoforged.bus.api.Event {
    public static class ItemTintSources extends RegisterColorHandlersEvent {
        private final Map<Identifier, MapCodec<? extends ItemTintSource>> sources = new LinkedHashMap<>();
        public void register(Identifier id, MapCodec<? extends ItemTintSource> codec) { sources.put(id, codec); }
        public Map<Identifier, MapCodec<? extends ItemTintSource>> getSources() { return sources; }
    }
}
