// Stand-in of net.minecraft.client.renderer.GameRenderer.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final GameRenderState state = new GameRenderState();
    public float fovModifier = 1f;
    public GameRenderState getGameRenderState() { return state; }

    public void tick(Minecraft mc) {
        if (mc.player == null || mc.level == null) return;
        Vec3 eye = mc.player.getEyePosition();
        // Picks only blocks, at a fixed 4.5 reach, while Minecraft also picks entities and reads
        // the player's reach attributes.
        mc.hitResult = mc.level.clip(new ClipContext(eye, eye.add(mc.player.getLookAngle().scale(4.5)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
        fovModifier = NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(mc.player, 1f)).getNewFovModifier();
    }
}
