// Stand-in of mezz.jei.api.gui.drawable.IDrawable.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IDrawable {
    /**
     * Unlike JEI's IDrawable, there is no getWidth or getHeight.
     */
    void draw(GuiGraphicsExtractor graphics, int x, int y);
}
