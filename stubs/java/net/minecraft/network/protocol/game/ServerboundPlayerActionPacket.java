// Stand-in of net.minecraft.network.protocol.game.ServerboundPlayerActionPacket: only the block-breaking actions a client sends.
package net.minecraft.network.protocol.game;

public final class ServerboundPlayerActionPacket {
    private ServerboundPlayerActionPacket() {}
    public enum Action { START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK }
}
