// Stand-in of net.neoforged.neoforge.event.entity.living.LivingDeathEvent.
package net.neoforged.neoforge.event.entity.living;

public class LivingDeathEvent {
}
