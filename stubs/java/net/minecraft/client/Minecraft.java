// Stand-in of net.minecraft.client.Minecraft.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;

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

    public final LevelRenderer levelRenderer = new LevelRenderer();
    /**
     * The GUI size is fixed at 640 by 360, whereas the game derives it from the window size and
     * GUI scale.
     */
    public final int guiWidth = 640, guiHeight = 360;
    public HitResult hitResult;
    public AbstractContainerScreen<?> screen;
    private BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private EntityRenderDispatcher entityRenderDispatcher;
    public void setScreen(AbstractContainerScreen<?> screen) {
        this.screen = screen;
        if (screen != null) screen.init(guiWidth, guiHeight);
    }
    public void tick() {
        if (level != null) level.tickEntities();
        gameRenderer.tick(this);
        // Only ClientTickEvent.Post is posted, whereas the game also posts ClientTickEvent.Pre
        // before its client tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
    private static EntityRenderersEvent.RegisterRenderers renderers() {
        EntityRenderersEvent.RegisterRenderers e = (EntityRenderersEvent.RegisterRenderers) host.Launcher.CLIENT_EVENTS.get(EntityRenderersEvent.RegisterRenderers.class);
        return e != null ? e : new EntityRenderersEvent.RegisterRenderers();
    }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        if (blockEntityRenderDispatcher == null) blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(renderers().getBlockEntityRenderers());
        return blockEntityRenderDispatcher;
    }
    public EntityRenderDispatcher getEntityRenderDispatcher() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher(renderers().getEntityRenderers());
        return entityRenderDispatcher;
    }
}
