// Stand-in for the game (ByteBufCodecs), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Stream codecs of the basic values over a netty buffer. */
public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    /** An int on 1 to 5 bytes, 7 bits per byte, the high bit telling that more follow. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT =
            StreamCodec.of((b, v) -> writeVarLong(b, v & 0xFFFFFFFFL), b -> (int) readVarLong(b, 5));
    public static final StreamCodec<ByteBuf, Long> VAR_LONG =
            StreamCodec.of(ByteBufCodecs::writeVarLong, b -> readVarLong(b, 10));
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    /** UTF-8 text preceded by its byte length; longer than maxLength characters fails both ways. */
    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, s) -> {
            if (s.length() > maxLength) throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            writeVarLong(b, bytes.length);
            b.writeBytes(bytes);
        }, b -> {
            int n = (int) readVarLong(b, 5);
            if (n > maxLength * 3) throw new IllegalArgumentException("String too long (" + n + " bytes)");
            String s = b.readCharSequence(n, StandardCharsets.UTF_8).toString();
            if (s.length() > maxLength) throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
            return s;
        });
    }

    /** A list: its size, then each element. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of((b, l) -> {
            writeVarLong(b, l.size());
            for (V v : l) element.encode(b, v);
        }, b -> {
            int n = (int) readVarLong(b, 5);
            List<V> l = new ArrayList<>(n);
            for (int i = 0; i < n; i++) l.add(element.decode(b));
            return l;
        });
    }

    private static void writeVarLong(ByteBuf b, long v) {
        while ((v & ~0x7FL) != 0) {
            b.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        b.writeByte((int) v);
    }

    private static long readVarLong(ByteBuf b, int maxBytes) {
        long v = 0;
        for (int i = 0; ; i++) {
            if (i >= maxBytes) throw new IllegalArgumentException("VarInt too big");
            byte x = b.readByte();
            v |= (long) (x & 0x7F) << (7 * i);
            if ((x & 0x80) == 0) return v;
        }
    }
}
