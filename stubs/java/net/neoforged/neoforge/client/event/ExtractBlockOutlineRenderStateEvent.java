// Stand-in of net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.CustomBlockOutlineRenderer;

public class ExtractBlockOutlineRenderStateEvent extends net.neoforged.bus.api.Event {
    private final BlockHitResult hitResult;
    private final List<CustomBlockOutlineRenderer> customRenderers = new ArrayList<>();
    public ExtractBlockOutlineRenderStateEvent(BlockHitResult hitResult) { this.hitResult = hitResult; }
    public BlockHitResult getHitResult() { return hitResult; }
    public void addCustomRenderer(CustomBlockOutlineRenderer renderer) { customRenderers.add(renderer); }
    public List<CustomBlockOutlineRenderer> getCustomRenderers() { return List.copyOf(customRenderers); }
}
