// Stand-in of net.minecraft.network.chat.ClickEvent.
package net.minecraft.network.chat;

public interface ClickEvent {
    public static class CopyToClipboard {
    }
    public static class OpenUrl {
    }
    public static class RunCommand {
    }
}
