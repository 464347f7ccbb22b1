// Stand-in of net.minecraft.server.MinecraftServer: the server's registries, recipes, world settings and levels.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final RegistryAccess registries;
    private final RecipeManager recipes;
    private final FuelValues fuelValues;
    private final WorldData worldData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(MinecraftServer.class);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    public MinecraftServer(RegistryAccess registries, RecipeManager recipes, FuelValues fuelValues, WorldData worldData) {
        this.registries = registries; this.recipes = recipes; this.fuelValues = fuelValues; this.worldData = worldData;
        // Only the overworld exists here, built with a fixed dimension type, one biome and spawn
        // 0, 64, 0, whereas Minecraft creates a level for each configured dimension.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionType(false, -64, 384, Map.of()), Holder.direct(new Biome(0.8f)), new BlockPos(0, 64, 0)));
    }
    public RegistryAccess registryAccess() { return registries; }
    public RecipeManager getRecipeManager() { return recipes; }
    public FuelValues fuelValues() { return fuelValues; }
    public WorldData getWorldData() { return worldData; }
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Commands getCommands() { return commands; }
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(message -> LOGGER.info(message.getString()), overworld(), null, LevelBasedPermissionSet.forLevel(PermissionLevel.byId(4)));
    }
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        // Only the levels tick between the two events here; Minecraft's server tick also handles
        // players, the network and autosaving.
        for (ServerLevel level : levels.values()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }
}
