// Stand-in of net.minecraft.client.resources.model.sprite.Material.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record Material(Identifier texture) {
}
