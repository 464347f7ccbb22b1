// Stand-in of net.minecraft.world.entity.player.Abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, instabuild;
}
