// Stand-in of net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty.
package net.minecraft.client.renderer.item.properties.conditional;

public interface ConditionalItemModelProperty {
}
