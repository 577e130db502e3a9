// Stand-in for the game (BlockPos), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

/** Integer block coordinates; equal by value, also between mutable and immutable positions. */
public class BlockPos {
    /** Saved as a list of three ints. */
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().comapFlatMap(
            l -> l.size() == 3 ? com.mojang.serialization.DataResult.success(new BlockPos(l.get(0), l.get(1), l.get(2)))
                    : com.mojang.serialization.DataResult.error(() -> "Position must have 3 ints: " + l),
            p -> List.of(p.getX(), p.getY(), p.getZ()));

    private static final int BITS_XZ = 26, BITS_Y = 12;

    protected int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Vec3 v) { return containing(v.x, v.y, v.z); }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos offset(BlockPos o) { return offset(o.x, o.y, o.z); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
    public BlockPos atY(int ny) { return new BlockPos(x, ny, z); }
    public BlockPos immutable() { return this; }
    public MutableBlockPos mutable() { return new MutableBlockPos(x, y, z); }

    public Vec3 getCenter() { return Vec3.atCenterOf(this); }

    public double distSqr(BlockPos o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distToCenterSqr(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distToCenterSqr(Vec3 v) { return distToCenterSqr(v.x, v.y, v.z); }

    /** Packs x and z on 26 bits and y on 12 bits into a long. */
    public long asLong() {
        return ((long) x & (1L << BITS_XZ) - 1) << (BITS_XZ + BITS_Y)
                | ((long) z & (1L << BITS_XZ) - 1) << BITS_Y | (long) y & (1L << BITS_Y) - 1;
    }

    /** Every position of the box between the two corners (both included), as immutable positions. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        List<BlockPos> l = new ArrayList<>();
        for (int ix = Math.min(a.x, b.x); ix <= Math.max(a.x, b.x); ix++)
            for (int iy = Math.min(a.y, b.y); iy <= Math.max(a.y, b.y); iy++)
                for (int iz = Math.min(a.z, b.z); iz <= Math.max(a.z, b.z); iz++) l.add(new BlockPos(ix, iy, iz));
        return l;
    }

    public String toShortString() { return x + ", " + y + ", " + z; }

    @Override
    public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }

    /** A position that can be moved in place; immutable() gives a fixed copy. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }

        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos set(int nx, int ny, int nz) {
            x = nx;
            y = ny;
            z = nz;
            return this;
        }

        public MutableBlockPos set(BlockPos p) { return set(p.x, p.y, p.z); }

        public MutableBlockPos setY(int v) {
            y = v;
            return this;
        }

        @Override
        public BlockPos immutable() { return new BlockPos(x, y, z); }
    }
}
