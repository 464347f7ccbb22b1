// Stand-in of net.neoforged.neoforge.event.entity.EntityJoinLevelEvent.
package net.neoforged.neoforge.event.entity;

public class EntityJoinLevelEvent {
}
