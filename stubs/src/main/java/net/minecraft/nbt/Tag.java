// Stand-in for the game (Tag), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A value of the NBT format; written and read in the binary form of that format. */
public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_STRING = 8,
            TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;

    byte getId();

    /** Writes the payload (without type id or name). */
    void write(DataOutput out) throws IOException;

    Tag copy();

    /** Reads the payload of a tag of the given type. */
    static Tag read(byte id, DataInput in, NbtAccounter accounter) throws IOException {
        accounter.accountBytes(8);
        switch (id) {
            case TAG_BYTE: return new ByteTag(in.readByte());
            case TAG_INT: return new IntTag(in.readInt());
            case TAG_LONG: return new LongTag(in.readLong());
            case TAG_FLOAT: return new FloatTag(in.readFloat());
            case TAG_DOUBLE: return new DoubleTag(in.readDouble());
            case TAG_STRING: {
                String s = in.readUTF();
                accounter.accountBytes(2L * s.length());
                return new StringTag(s);
            }
            case TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                accounter.accountBytes(4L * a.length);
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case TAG_LIST: {
                byte type = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(read(type, in, accounter));
                return l;
            }
            case TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != TAG_END; t = in.readByte()) {
                    String key = in.readUTF();
                    c.put(key, read(t, in, accounter));
                }
                return c;
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
