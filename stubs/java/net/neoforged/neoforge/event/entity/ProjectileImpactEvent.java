// Stand-in of net.neoforged.neoforge.event.entity.ProjectileImpactEvent.
package net.neoforged.neoforge.event.entity;

public class ProjectileImpactEvent {
}
