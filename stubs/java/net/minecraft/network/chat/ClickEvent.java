// Stand-in of net.minecraft.network.chat.ClickEvent.
package net.minecraft.network.chat;

import java.net.URI;

public interface ClickEvent {
    record CopyToClipboard(String value) implements ClickEvent {}
    record OpenUrl(URI uri) implements ClickEvent {}
    record RunCommand(String command) implements ClickEvent {}
}
