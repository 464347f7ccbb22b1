// Stand-in of net.minecraft.client.Screenshot: writes a render target's pixels as a PNG under <dir>/screenshots.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

public class Screenshot {
    public static void grab(File dir, String name, RenderTarget target, int downscale, Consumer<Component> done) {
        int w = Math.max(1, target.width / downscale), h = Math.max(1, target.height / downscale);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h && y * downscale < target.height; y++)
            for (int x = 0; x < w && x * downscale < target.width; x++) image.setRGB(x, y, target.pixels[y * downscale * target.width + x * downscale]);
        File file = new File(new File(dir, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            // The PNG is written and done is called on the calling thread, whereas the game hands
            // the write to a background IO thread.
            ImageIO.write(image, "png", file);
            done.accept(Component.translatable("screenshot.success", file.getName()));
        } catch (IOException e) {
            done.accept(Component.translatable("screenshot.failure", e.getMessage()));
        }
    }
}
