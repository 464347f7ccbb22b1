// Stand-in of net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.resources.Identifier;

public class RegisterRangeSelectItemModelPropertyEvent extends net.neoforged.bus.api.Event {
    private final Map<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> properties = new LinkedHashMap<>();
    public void register(Identifier id, MapCodec<? extends RangeSelectItemModelProperty> codec) { properties.put(id, codec); }
    public Map<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> getProperties() { return properties; }
}
