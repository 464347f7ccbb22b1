// Stand-in of net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent.
package net.neoforged.neoforge.event.entity.living;

public class LivingIncomingDamageEvent {
}
