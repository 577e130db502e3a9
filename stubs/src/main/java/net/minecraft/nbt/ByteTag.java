// Stand-in for the game (ByteTag), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    @Override
    public byte getId() { return TAG_BYTE; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeByte(value); }

    @Override
    public ByteTag copy() { return this; }

    @Override
    public Number box() { return value; }
}
