// Stand-in of net.minecraft.nbt.ListTag: a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    public Tag get(int index) { return list.get(index); }
    public int size() { return list.size(); }
    @Override public Tag set(int index, Tag tag) { return list.set(index, tag); }
    @Override public void add(int index, Tag tag) { list.add(index, tag); }
    @Override public Tag remove(int index) { return list.remove(index); }
    public ListTag copy() { ListTag t = new ListTag(); list.forEach(e -> t.add(e.copy())); return t; }
    public CompoundTag getCompoundOrEmpty(int index) { return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String getStringOr(int index, String fallback) { return index >= 0 && index < size() && get(index) instanceof StringTag s ? s.value() : fallback; }
    @Override public String toString() { return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]")); }
}
