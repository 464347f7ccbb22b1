// Stand-in of net.minecraft.world.damagesource.DamageSources: damage sources built from the registered damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

public class DamageSources {
    private final RegistryAccess access;
    public DamageSources(RegistryAccess access) { this.access = access; }
    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(access.lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(key), direct, causing);
    }
    /**
     * Each call builds a fresh source here, while Minecraft's DamageSources builds generic, magic
     * and cactus once and reuses them.
     */
    public DamageSource generic() { return source(DamageTypes.GENERIC, null, null); }
    public DamageSource magic() { return source(DamageTypes.MAGIC, null, null); }
    public DamageSource cactus() { return source(DamageTypes.CACTUS, null, null); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource arrow(AbstractArrow arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource trident(Entity trident, Entity owner) { return source(DamageTypes.TRIDENT, trident, owner); }
}
