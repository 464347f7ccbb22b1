// Stand-in of net.minecraft.server.level.ServerLevel.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private static final float[] MOON_BRIGHTNESS = {1f, 0.75f, 0.5f, 0.25f, 0f, 0.25f, 0.5f, 0.75f};
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final RespawnData respawnData;
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, Holder<Biome> biome, BlockPos spawn) {
        super(dimension, type, server.registryAccess(), server.fuelValues(), biome, false);
        this.server = server;
        this.respawnData = new RespawnData(spawn.immutable(), 0f, 0f);
    }
    @Override public MinecraftServer getServer() { return server; }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        if (!dimensionType().hasFixedTime()) clocks.merge(WorldClocks.OVERWORLD, 1L, Long::sum);
        // Sets the client level's time directly, where Minecraft sends the time to clients in
        // packets.
        if (Minecraft.getInstance().level instanceof ClientLevel client && client.dimension() == dimension()) client.setTimeFromServer(gameTime);
        for (BlockEntity be : new ArrayList<>(blockEntities.values()))
            if (!be.isRemoved() && be.getBlockState().getBlock() instanceof BaseEntityBlock b) {
                BlockEntityTicker ticker = b.getTicker(this, be.getBlockState(), be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
            }
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }
    @Override public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
        ClientLevel client = Minecraft.getInstance().level;
        if (client == null || client.dimension() != dimension()) return;
        // Copies the block and its block entity data straight into the client level instead of
        // sending update packets to watching players as Minecraft does.
        client.setBlock(pos, now, 0);
        BlockEntity be = getBlockEntity(pos), copy = client.getBlockEntity(pos);
        if (be != null && copy != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet)
            copy.loadWithComponents(new TagValueInput(packet.tag(), client.registryAccess()));
    }
    public RecipeManager recipeAccess() { return server.getRecipeManager(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public RespawnData getRespawnData() { return respawnData; }
    public ClockManager clockManager() { return new ClockManager(); }
    public float getMoonBrightness(BlockPos pos) { return MOON_BRIGHTNESS[(int) Math.floorMod(getOverworldClockTime() / 24000L, 8L)]; }
    public Entity getEntity(UUID id) { return entities.stream().filter(e -> !e.isRemoved() && e.getUUID().equals(id)).findFirst().orElse(null); }
    /**
     * Both overloads do nothing and return void here; Minecraft's send particle packets to players
     * and return an int.
     */
    public <T extends ParticleOptions> void sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    public <T extends ParticleOptions> void sendParticles(ServerPlayer to, T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    public record RespawnData(BlockPos pos, float yaw, float pitch) {}
}
