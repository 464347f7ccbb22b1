// Stand-in of net.neoforged.neoforge.event.entity.living.LivingDamageEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;
    private final float originalDamage;
    protected LivingDamageEvent(LivingEntity entity, DamageSource source, float originalDamage) { super(entity); this.source = source; this.originalDamage = originalDamage; }
    public DamageSource getSource() { return source; }
    public float getOriginalDamage() { return originalDamage; }
    public static class Pre extends LivingDamageEvent {
        private float newDamage;
        public Pre(LivingEntity entity, DamageSource source, float damage) { super(entity, source, damage); this.newDamage = damage; }
        public float getNewDamage() { return newDamage; }
        public void setNewDamage(float newDamage) { this.newDamage = newDamage; }
    }
    public static class Post extends LivingDamageEvent {
        private final float newDamage;
        private final float healthDamage;
        public Post(LivingEntity entity, DamageSource source, float originalDamage, float newDamage, float healthDamage) { super(entity, source, originalDamage); this.newDamage = newDamage; this.healthDamage = healthDamage; }
        public float getNewDamage() { return newDamage; }
        public float getHealthDamage() { return healthDamage; }
    }
}
