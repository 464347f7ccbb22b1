// Stand-in of net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty.
package net.minecraft.client.renderer.item.properties.numeric;

public interface RangeSelectItemModelProperty {
}
