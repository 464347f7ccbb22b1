// Stand-in of net.minecraft.network.codec.ByteBufCodecs: stream codecs of plain values over a netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}
    /**
     * Reads on with no byte cap; the game's VarInt and VarLong readers throw past five or ten
     * bytes.
     */
    private static long readVar(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
    private static void writeVar(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) { buf.writeByte((int) (value & 0x7F) | 0x80); value >>>= 7; }
        buf.writeByte((int) value);
    }
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((b, v) -> writeVar(b, v & 0xFFFFFFFFL), b -> (int) readVar(b));
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVar, ByteBufCodecs::readVar);
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((b, s) -> {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVar(b, bytes.length);
        b.writeBytes(bytes);
    }, b -> {
        byte[] bytes = new byte[(int) readVar(b)];
        b.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((b, list) -> {
            VAR_INT.encode(b, list.size());
            for (V v : list) codec.encode(b, v);
        }, b -> {
            int n = VAR_INT.decode(b);
            List<V> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) list.add(codec.decode(b));
            // The result is immutable here; the game's list codec gives an ArrayList.
            return List.copyOf(list);
        });
    }
}
