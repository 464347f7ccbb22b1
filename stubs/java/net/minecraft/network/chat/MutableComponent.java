// Stand-in of net.minecraft.network.chat.MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();
    MutableComponent(ComponentContents contents) { this.contents = contents; }
    @Override public ComponentContents getContents() { return contents; }
    @Override public List<Component> getSiblings() { return siblings; }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    /**
     * Formats are kept as a list with repeats, which equals compares; the game folds them into one
     * Style, where a repeated format changes nothing.
     */
    public MutableComponent withStyle(ChatFormatting... style) { formats.addAll(Arrays.asList(style)); return this; }
    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(contents);
        c.siblings.addAll(siblings);
        c.formats.addAll(formats);
        return c;
    }
    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && contents.equals(m.contents) && siblings.equals(m.siblings) && formats.equals(m.formats);
    }
    @Override public int hashCode() { return Objects.hash(contents, siblings, formats); }
    @Override public String toString() { return "Component{" + contents + ", siblings=" + siblings + ", formats=" + formats + "}"; }
}
