// Stand-in of net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> {
    protected final T menu;
    protected final Component title;
    protected final Component playerInventoryTitle = Component.translatable("container.inventory");
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected final Font font = minecraft.font;
    protected int imageWidth, imageHeight, leftPos, topPos, inventoryLabelX = 8, inventoryLabelY;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        this.menu = menu;
        this.title = title;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    public void init(int width, int height) {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        extractBackground(g, mx, my, partialTick);
        for (Slot s : menu.slots) extractSlot(g, s, mx, my);
        hoveredSlot = slotAt(mx, my);
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        extractLabels(g, mx, my);
        g.pose().popMatrix();
        // Unlike Minecraft, the tooltip also shows while the cursor carries an item.
        if (hoveredSlot != null && hoveredSlot.hasItem())
            g.setComponentTooltipForNextFrame(font, getTooltipFromContainerItem(hoveredSlot.getItem()), mx, my);
    }

    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), 0xC0101010);
    }

    protected void extractSlot(GuiGraphicsExtractor g, Slot slot, int mx, int my) {
        if (!slot.hasItem()) return;
        g.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        g.itemDecorations(font, slot.getItem(), leftPos + slot.x, topPos + slot.y);
    }

    protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
        g.text(font, title, 8, 6, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected List<Component> getTooltipFromContainerItem(ItemStack stack) { return stack.getTooltipLines(() -> minecraft.level.registryAccess(), minecraft.player, () -> false); }

    /**
     * Clicks outside any slot send nothing here, while Minecraft sends slot -999 for clicks
     * outside the window, which drops the carried stack.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Slot s = slotAt(event.x(), event.y());
        if (s != null) minecraft.gameMode.handleInventoryMouseClick(menu.containerId, s.index, event.button(),
                minecraft.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP, minecraft.player);
        return s != null || event.x() >= leftPos && event.x() < leftPos + imageWidth && event.y() >= topPos && event.y() < topPos + imageHeight;
    }
    private Slot slotAt(double mx, double my) {
        for (Slot s : menu.slots) if (mx >= leftPos + s.x - 1 && mx < leftPos + s.x + 17 && my >= topPos + s.y - 1 && my < topPos + s.y + 17) return s;
        return null;
    }
    /**
     * Release and drag do nothing here, so Minecraft's dragging of a carried stack across slots is
     * absent.
     */
    public boolean mouseReleased(MouseButtonEvent event) { return false; }
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) { return false; }
}
