// Stand-in of net.minecraft.world.level.storage.loot.LootContext.
package net.minecraft.world.level.storage.loot;

public class LootContext {
}
