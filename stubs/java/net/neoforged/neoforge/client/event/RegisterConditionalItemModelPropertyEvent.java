// Stand-in of net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.resources.Identifier;

public class RegisterConditionalItemModelPropertyEvent extends net.neoforged.bus.api.Event {
    private final Map<Identifier, MapCodec<? extends ConditionalItemModelProperty>> properties = new LinkedHashMap<>();
    public void register(Identifier id, MapCodec<? extends ConditionalItemModelProperty> codec) { properties.put(id, codec); }
    public Map<Identifier, MapCodec<? extends ConditionalItemModelProperty>> getProperties() { return properties; }
}
