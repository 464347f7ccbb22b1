// Stand-in of net.minecraft.resources.Identifier.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class Identifier implements Comparable<Identifier> {
    private static final String DEFAULT_NAMESPACE = "minecraft";
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(Identifier::read, Identifier::toString);
    public static final StreamCodec<ByteBuf, Identifier> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(Identifier::parse, Identifier::toString);
    private final String namespace, path;
    private Identifier(String namespace, String path) {
        // Throws IllegalArgumentException here, whereas Minecraft throws its own identifier
        // exception, a RuntimeException that is not an IllegalArgumentException, so catch blocks
        // differ.
        if (!valid(namespace, false) || !valid(path, true)) throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        this.namespace = namespace; this.path = path;
    }
    private static boolean valid(String s, boolean path) {
        if (s.isEmpty() && !path) return false;
        for (char c : s.toCharArray()) if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/')) return false;
        return true;
    }
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
    public static Identifier withDefaultNamespace(String path) { return new Identifier(DEFAULT_NAMESPACE, path); }
    public static Identifier parse(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new Identifier(DEFAULT_NAMESPACE, id) : new Identifier(i == 0 ? DEFAULT_NAMESPACE : id.substring(0, i), id.substring(i + 1));
    }
    public static Identifier tryParse(String id) {
        try { return parse(id); } catch (IllegalArgumentException e) { return null; }
    }
    private static DataResult<Identifier> read(String id) {
        Identifier parsed = tryParse(id);
        return parsed != null ? DataResult.success(parsed) : DataResult.error(() -> "Invalid identifier: " + id);
    }
    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public String toLanguageKey() { return namespace + "." + path; }
    @Override public boolean equals(Object o) { return o instanceof Identifier i && namespace.equals(i.namespace) && path.equals(i.path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    /**
     * Orders by namespace first, then path; Minecraft compares path first and namespace only on a
     * tie, so sorted lists come out in a different order.
     */
    @Override public int compareTo(Identifier o) {
        int c = namespace.compareTo(o.namespace);
        return c != 0 ? c : path.compareTo(o.path);
    }
}
