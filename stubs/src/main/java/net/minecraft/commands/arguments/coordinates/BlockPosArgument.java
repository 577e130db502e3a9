// Stand-in for the game (BlockPosArgument), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Three block coordinates {@code x y z}, each absolute or {@code ~[offset]} from the source. */
public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    /** The parsed values; a relative one is an offset from the source's position. */
    public record Coordinates(double[] values, boolean[] relative) {
        public BlockPos resolve(Vec3 from) {
            double[] base = {from.x, from.y, from.z};
            double[] v = new double[3];
            for (int i = 0; i < 3; i++) v[i] = relative[i] ? base[i] + values[i] : values[i];
            return BlockPos.containing(v[0], v[1], v[2]);
        }
    }

    private BlockPosArgument() {
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).resolve(context.getSource().getPosition());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected 3 coordinates)");
                reader.skip();
            }
            if (reader.canRead() && reader.peek() == '~') {
                relative[i] = true;
                reader.skip();
                if (!reader.canRead() || reader.peek() == ' ') continue;
                values[i] = reader.readDouble();
            } else {
                values[i] = reader.readInt();
            }
        }
        return new Coordinates(values, relative);
    }
}
