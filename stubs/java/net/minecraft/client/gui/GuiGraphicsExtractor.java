// Stand-in of net.minecraft.client.gui.GuiGraphicsExtractor: records what is drawn, in screen coordinates, in plain lists.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Only records texts, fills, items, textures and the tooltip as plain screen-space entries, where
 * Minecraft's class turns draw calls into render state for the frame.
 */
public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int color, boolean shadow) {}
    public record Fill(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {}
    public record Item(ItemStack stack, int x, int y) {}
    public record Blit(Identifier texture, int x0, int y0, int x1, int y1, int color) {}
    public record Tooltip(List<Component> lines, int x, int y) {}
    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public Tooltip tooltip;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(64);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final int width, height;

    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }
    public Matrix3x2fStack pose() { return pose; }
    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    private Vector2f at(float x, float y) { return pose.transformPosition(x, y, new Vector2f()); }

    // The screen box of a local rectangle, cut to the scissor; null when nothing of it shows.
    private int[] box(int x0, int y0, int x1, int y1) {
        Vector2f[] c = {at(x0, y0), at(x1, y0), at(x0, y1), at(x1, y1)};
        float ax = c[0].x, ay = c[0].y, bx = ax, by = ay;
        for (Vector2f v : c) { ax = Math.min(ax, v.x); ay = Math.min(ay, v.y); bx = Math.max(bx, v.x); by = Math.max(by, v.y); }
        int[] r = {Math.round(ax), Math.round(ay), Math.round(bx), Math.round(by)};
        int[] s = scissors.peek();
        if (s != null) { r[0] = Math.max(r[0], s[0]); r[1] = Math.max(r[1], s[1]); r[2] = Math.min(r[2], s[2]); r[3] = Math.min(r[3], s[3]); }
        return r[0] < r[2] && r[1] < r[3] ? r : null;
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        int[] r = box(x0, y0, x1, y1);
        scissors.push(r != null ? r : new int[4]);
    }
    public void disableScissor() { scissors.pop(); }

    public void fill(int x0, int y0, int x1, int y1, int color) { fillGradient(x0, y0, x1, y1, color, color); }
    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        int[] r = box(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1));
        if (r != null) fills.add(new Fill(r[0], r[1], r[2], r[3], top, bottom));
    }
    public void outline(int x, int y, int w, int h, int color) {
        fill(x, y, x + w, y + 1, color);
        fill(x, y + h - 1, x + w, y + h, color);
        fill(x, y + 1, x + 1, y + h - 1, color);
        fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    private void text(String s, int x, int y, int color, boolean shadow) {
        Vector2f p = at(x, y);
        texts.add(new Text(s, Math.round(p.x), Math.round(p.y), color, shadow));
    }
    public void text(Font font, String s, int x, int y, int color, boolean shadow) { text(s, x, y, color, shadow); }
    public void text(Font font, Component s, int x, int y, int color, boolean shadow) { text(s.getString(), x, y, color, shadow); }
    public void text(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { text(String.valueOf(s), x, y, color, shadow); }
    public void centeredText(Font font, String s, int x, int y, int color) { text(s, x - font.width(s) / 2, y, color, true); }
    public void centeredText(Font font, Component s, int x, int y, int color) { centeredText(font, s.getString(), x, y, color); }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty() || box(x, y, x + 16, y + 16) == null) return;
        Vector2f p = at(x, y);
        items.add(new Item(stack.copy(), Math.round(p.x), Math.round(p.y)));
    }
    public void fakeItem(ItemStack stack, int x, int y) { item(stack, x, y); }
    public void itemDecorations(Font font, ItemStack stack, int x, int y) { itemDecorations(font, stack, x, y, null); }
    /**
     * Only the count text is drawn here, whereas Minecraft also draws the durability bar and the
     * cooldown overlay.
     */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, String count) {
        String s = count != null ? count : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : null;
        if (!stack.isEmpty() && s != null) text(s, x + 17 - font.width(s), y + 9, 0xFFFFFFFF, true);
    }

    /**
     * The texture region arguments u, v, uWidth, vHeight, texWidth and texHeight and the pipeline
     * are ignored, and only the screen box is kept, while Minecraft samples that region of the
     * texture.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
            int uWidth, int vHeight, int texWidth, int texHeight, int color) {
        int[] r = box(x, y, x + w, y + h);
        if (r != null) blits.add(new Blit(texture, r[0], r[1], r[2], r[3], color));
    }
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int texWidth, int texHeight, int u, int v, int x, int y, int w, int h) {
        blit(pipeline, sprite, x, y, u, v, w, h, w, h, texWidth, texHeight, 0xFFFFFFFF);
    }

    /**
     * Only the hover name is kept, while Minecraft shows the stack's full tooltip lines.
     */
    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) { tooltip = new Tooltip(List.of(stack.getHoverName()), x, y); }
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) { tooltip = new Tooltip(List.of(text), x, y); }
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) { tooltip = new Tooltip(List.copyOf(lines), x, y); }
}
