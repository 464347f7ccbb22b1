// Stand-in of net.minecraft.world.item.component.Tool.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock, boolean canDestroyBlocksInCreative) {
    /**
     * A negative damage_per_block decodes here, which Minecraft's codec rejects.
     */
    public static final Codec<Tool> CODEC = RecordCodecBuilder.create(i -> i.group(
            Rule.CODEC.listOf().fieldOf("rules").forGetter(Tool::rules),
            Codec.FLOAT.optionalFieldOf("default_mining_speed", 1f).forGetter(Tool::defaultMiningSpeed),
            Codec.INT.optionalFieldOf("damage_per_block", 1).forGetter(Tool::damagePerBlock),
            Codec.BOOL.optionalFieldOf("can_destroy_blocks_in_creative", true).forGetter(Tool::canDestroyBlocksInCreative)).apply(i, Tool::new));
    public Tool { rules = List.copyOf(rules); }
    public float getMiningSpeed(BlockState state) {
        for (Rule rule : rules) if (rule.speed().isPresent() && rule.matches(state)) return rule.speed().get();
        return defaultMiningSpeed;
    }
    public boolean isCorrectForDrops(BlockState state) {
        for (Rule rule : rules) if (rule.correctForDrops().isPresent() && rule.matches(state)) return rule.correctForDrops().get();
        return false;
    }
    public record Rule(HolderSet<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        /**
         * A zero or negative speed decodes here, while Minecraft's codec requires a positive one.
         */
        static final Codec<Rule> CODEC = RecordCodecBuilder.create(i -> i.group(
                HolderSetCodec.of(BuiltInRegistries.BLOCK).fieldOf("blocks").forGetter(Rule::blocks),
                Codec.FLOAT.optionalFieldOf("speed").forGetter(Rule::speed),
                Codec.BOOL.optionalFieldOf("correct_for_drops").forGetter(Rule::correctForDrops)).apply(i, Rule::new));
        public static Rule minesAndDrops(HolderSet<Block> blocks, float speed) { return new Rule(blocks, Optional.of(speed), Optional.of(true)); }
        public static Rule deniesDrops(HolderSet<Block> blocks) { return new Rule(blocks, Optional.empty(), Optional.of(false)); }
        public static Rule overrideSpeed(HolderSet<Block> blocks, float speed) { return new Rule(blocks, Optional.of(speed), Optional.empty()); }
        boolean matches(BlockState state) { return blocks.contains(state.getBlock().builtInRegistryHolder()); }
    }
}
