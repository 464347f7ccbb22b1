// Stand-in of net.minecraft.client.Minecraft.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private final SoundManager soundManager = new SoundManager();
    public Player player;
    public ClientLevel level;
    public boolean shiftDown;
    public static Minecraft getInstance() { return INSTANCE; }
    public boolean hasShiftDown() { return shiftDown; }
    public SoundManager getSoundManager() { return soundManager; }
}
