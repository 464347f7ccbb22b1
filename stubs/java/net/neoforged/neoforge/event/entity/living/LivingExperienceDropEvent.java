// Stand-in of net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent.
package net.neoforged.neoforge.event.entity.living;

public class LivingExperienceDropEvent {
}
