// Stand-in of net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent.
package net.neoforged.neoforge.event.entity.living;

public class LivingKnockBackEvent {
}
