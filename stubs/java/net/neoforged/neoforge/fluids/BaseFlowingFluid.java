// Stand-in of net.neoforged.neoforge.fluids.BaseFlowingFluid.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public abstract class BaseFlowingFluid extends Fluid {
    private final Properties properties;
    protected BaseFlowingFluid(Properties properties) { this.properties = properties; }
    public Fluid getSource() { return properties.still.get(); }
    public Fluid getFlowing() { return properties.flowing.get(); }
    public abstract boolean isSource();
    /**
     * This stub ignores the fluid state's level and needs a block supplier, unlike NeoForge, which
     * sets the block's LEVEL from the state and falls back to air when no block is given.
     */
    @Override protected BlockState createLegacyBlock(FluidState state) { return properties.block.get().defaultBlockState(); }
    public static class Source extends BaseFlowingFluid {
        public Source(Properties properties) { super(properties); }
        @Override public boolean isSource() { return true; }
    }
    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties properties) { super(properties); }
        @Override public boolean isSource() { return false; }
    }
    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still, flowing;
        private Supplier<? extends Item> bucket;
        private Supplier<? extends LiquidBlock> block;
        /**
         * This stub only stores these values, while NeoForge's fluid uses them for tick delay,
         * slope distance and level drop.
         */
        private int tickRate = 5, slopeFindDistance = 4, levelDecreasePerBlock = 1;
        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) { this.fluidType = fluidType; this.still = still; this.flowing = flowing; }
        public Properties bucket(Supplier<? extends Item> bucket) { this.bucket = bucket; return this; }
        public Properties block(Supplier<? extends LiquidBlock> block) { this.block = block; return this; }
        public Properties tickRate(int tickRate) { this.tickRate = tickRate; return this; }
        public Properties slopeFindDistance(int distance) { this.slopeFindDistance = distance; return this; }
        public Properties levelDecreasePerBlock(int decrease) { this.levelDecreasePerBlock = decrease; return this; }
    }
}
