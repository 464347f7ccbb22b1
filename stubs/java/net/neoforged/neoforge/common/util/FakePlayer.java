// Stand-in of net.neoforged.neoforge.common.util.FakePlayer.
package net.neoforged.neoforge.common.util;

public class FakePlayer extends net.minecraft.server.level.ServerPlayer {
}
