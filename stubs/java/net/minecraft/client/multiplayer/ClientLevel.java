// Stand-in of net.minecraft.client.multiplayer.ClientLevel: the client side's copy of a dimension.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, DimensionType type, RegistryAccess registries, FuelValues fuelValues, Holder<Biome> biome) {
        super(dimension, type, registries, fuelValues, biome, true);
    }
    public void setTimeFromServer(long gameTime) { this.gameTime = gameTime; }
    public void tickEntities() {
        // Riders tick here directly; the game's client level skips passengers, which their
        // vehicles tick.
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }
}
