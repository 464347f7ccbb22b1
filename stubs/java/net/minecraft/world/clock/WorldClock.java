// Stand-in of net.minecraft.world.clock.WorldClock: a registered world clock, identified by its registry key.
package net.minecraft.world.clock;

public final class WorldClock {}
