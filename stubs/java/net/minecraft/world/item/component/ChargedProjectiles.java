// Stand-in of net.minecraft.world.item.component.ChargedProjectiles.
package net.minecraft.world.item.component;

public class ChargedProjectiles {
}
