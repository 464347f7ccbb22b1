// Stand-in of net.minecraft.world.level.block.state.StateDefinition.
package net.minecraft.world.level.block.state;

public class StateDefinition<O, S> {
    public static class Builder<T, U> {
    }
}
