// Stand-in of net.minecraft.world.level.block.HorizontalDirectionalBlock.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.Arrays;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing",
        Arrays.stream(Direction.values()).filter(d -> d != Direction.UP && d != Direction.DOWN).toList());
    protected HorizontalDirectionalBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override protected abstract MapCodec<? extends HorizontalDirectionalBlock> codec();
}
