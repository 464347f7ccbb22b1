// Stand-in of net.minecraft.world.entity.ExperienceOrb.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int value;
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }
    public int getValue() { return value; }
    @Override public void tick() { super.tick(); setPos(position().add(getDeltaMovement())); }
    /**
     * No pickup delay or mending repair here, unlike Minecraft's orb.
     */
    @Override public void playerTouch(net.minecraft.world.entity.player.Player player) {
        if (level().isClientSide() || net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerXpEvent.PickupXp(player, this)).isCanceled()) return;
        if (value > 0) player.giveExperiencePoints(value);
        discard();
    }
}
