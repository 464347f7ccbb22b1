// Stand-in of net.minecraft.world.item.component.Weapon.
package net.minecraft.world.item.component;

public class Weapon {
}
