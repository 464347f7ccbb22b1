// Stand-in of net.minecraft.world.level.Level: blocks, block entities and entities of one dimension, held in plain collections.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelHeightAccessor, BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    protected final Map<ResourceKey<WorldClock>, Long> clocks = new HashMap<>();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registries;
    private final FuelValues fuelValues;
    private final Holder<Biome> biome;
    private final boolean clientSide;
    private final Environment environment;
    private DamageSources damageSources;
    protected long gameTime;
    protected Level(ResourceKey<Level> dimension, DimensionType type, RegistryAccess registries, FuelValues fuelValues, Holder<Biome> biome, boolean clientSide) {
        this.dimension = dimension; this.dimensionType = type; this.registries = registries; this.fuelValues = fuelValues;
        this.biome = biome; this.clientSide = clientSide; this.environment = new Environment(type.attributes());
    }
    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    public RegistryAccess registryAccess() { return registries; }
    public FuelValues fuelValues() { return fuelValues; }
    public boolean isClientSide() { return clientSide; }
    public MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources == null ? damageSources = new DamageSources(registries) : damageSources; }
    public Environment environmentAttributes() { return environment; }
    /**
     * Every position gives the one biome passed to the constructor, while the game looks the biome
     * up per position.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }
    @Override public int getMinY() { return dimensionType.minY(); }
    @Override public int getMaxY() { return dimensionType.minY() + dimensionType.height() - 1; }
    /**
     * Only the Y range is checked, so every X and Z counts as loaded; the game also needs the
     * chunk to be loaded.
     */
    public boolean isLoaded(BlockPos pos) { return pos.getY() >= getMinY() && pos.getY() <= getMaxY(); }
    public long getOverworldClockTime() { return clocks.getOrDefault(WorldClocks.OVERWORLD, 0L); }
    private boolean night() { long t = Math.floorMod(getOverworldClockTime(), 24000L); return t >= 13000 && t < 23000; }
    public boolean isDarkOutside() { return !dimensionType.hasFixedTime() && night(); }
    public boolean isBrightOutside() { return !dimensionType.hasFixedTime() && !night(); }
    /**
     * Outside the build height this still gives plain air, where the game gives void air.
     */
    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity be) { be.setLevel(this); blockEntities.put(be.getBlockPos(), be); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }
    /**
     * Unlike the game, no neighbor shape updates, placement or removal callbacks or lighting run
     * here; only the client and neighbor flags have an effect.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isLoaded(pos)) return false;
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(at); else blocks.put(at, state);
        BlockEntity be = blockEntities.get(at);
        if (be != null && (old.getBlock() != state.getBlock() || !state.hasBlockEntity())) {
            if (!isClientSide()) be.preRemoveSideEffects(at, old);
            be.setRemoved();
            blockEntities.remove(at);
            be = null;
        }
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof BaseEntityBlock eb) {
            BlockEntity made = eb.newBlockEntity(at, state);
            if (made != null) setBlockEntity(made);
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(at, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0)
            for (Direction d : Direction.values()) getBlockState(at.relative(d)).handleNeighborChanged(this, at.relative(d), state.getBlock(), null, false);
        return true;
    }
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}
    public void scheduleTick(BlockPos pos, Block block, int delay) { scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay)); }
    /**
     * Game events reach no listeners here.
     */
    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context ctx) {}
    public int getSignal(BlockPos pos, Direction dir) { return getBlockState(pos).getSignal(this, pos, dir); }
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) if (getSignal(pos.relative(d), d) > 0) return true;
        return false;
    }
    public boolean canSeeSky(BlockPos pos) {
        // Scans upward for motion-blocking blocks instead of reading sky light as the game does,
        // so glass counts as cover here.
        for (int y = pos.getY() + 1; y <= getMaxY(); y++) if (getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).blocksMotion()) return false;
        return true;
    }
    private List<BlockPos> within(AABB box) {
        List<BlockPos> out = new ArrayList<>();
        for (BlockPos p : blocks.keySet())
            if (p.getX() + 1 > box.minX && p.getX() < box.maxX && p.getY() + 1 > box.minY && p.getY() < box.maxY && p.getZ() + 1 > box.minZ && p.getZ() < box.maxZ) out.add(p);
        return out;
    }
    /**
     * Any motion-blocking block counts as a full cube and entities are ignored, where the game
     * tests collision shapes and colliding entities.
     */
    public boolean noCollision(Entity entity, AABB box) { return within(box).stream().noneMatch(p -> getBlockState(p).blocksMotion()); }
    public boolean containsAnyLiquid(AABB box) { return within(box).stream().anyMatch(p -> !getFluidState(p).isEmpty()); }
    /**
     * Any entity inside the block's cube blocks, where the game checks only entities that block
     * building against the collision shape.
     */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext ctx) { return !state.blocksMotion() || getEntities(null, new AABB(pos), e -> true).isEmpty(); }
    /**
     * Samples the ray every 0.05 blocks against full cubes instead of tracing collision shapes, so
     * the hit point can lie up to a step inside the block; a miss always reports UP, where the
     * game reports the ray's nearest direction.
     */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 delta = ctx.to.subtract(ctx.from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.05));
        BlockPos prev = BlockPos.containing(ctx.from);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = ctx.from.add(delta.scale(i / (double) steps));
            BlockPos p = BlockPos.containing(at);
            if (getBlockState(p).blocksMotion()) {
                Direction face = Direction.UP;
                for (Direction d : Direction.values()) if (p.relative(d).equals(prev)) face = d;
                return new BlockHitResult(at, face, p, i == 0);
            }
            prev = p;
        }
        return BlockHitResult.miss(ctx.to, Direction.UP, BlockPos.containing(ctx.to));
    }
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity) || !isClientSide() && net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        return entities.add(entity);
    }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        entities.removeIf(Entity::isRemoved);
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntities(null, box, e -> type.isInstance(e) && filter.test(type.cast(e))).stream().map(type::cast).toList();
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch); }
    /** On the server the sound reaches the players in its range (16 blocks, more when louder), but not except. */
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = 16 * Math.max(1, volume);
        if (!isClientSide()) for (Entity e : entities)
            if (e != except && e instanceof net.minecraft.server.level.ServerPlayer p && p.distanceToSqr(x, y, z) <= range * range) p.sounds.add(sound);
    }
    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) { playSound(except, x, y, z, sound.value(), source, volume, pitch); }
    public void playSound(Entity except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) { playSound(except, at.getX(), at.getY(), at.getZ(), sound, source, volume, pitch); }
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) { return getCapability(cap, pos, getBlockState(pos), getBlockEntity(pos), context); }
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, BlockState state, BlockEntity be, C context) { return cap.getCapability(this, pos, state, be, context); }
    public record ScheduledTick(BlockPos pos, Block block, long dueTime) {}
    public final class ClockManager {
        public void setTotalTicks(Holder<WorldClock> clock, long ticks) { clock.unwrapKey().ifPresent(k -> clocks.put(k, ticks)); }
    }
    public static final class Environment {
        private final Map<EnvironmentAttribute<?>, Object> values;
        Environment(Map<EnvironmentAttribute<?>, Object> values) { this.values = values; }
        @SuppressWarnings("unchecked")
        public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) { return (T) values.getOrDefault(attribute, attribute.defaultValue()); }
    }
}
