// Stand-in of net.minecraft.client.resources.model.sprite.Material.
package net.minecraft.client.resources.model.sprite;

public class Material {
}
