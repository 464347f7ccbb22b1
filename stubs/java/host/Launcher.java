// Stand-in of the game's start (NeoForge's mod loader and the integrated server): loads the mod as NeoForge does, then runs a server.
package host;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class Launcher {
    /** The client registration events as the mod filled them, by class. */
    public static final Map<Class<?>, Event> CLIENT_EVENTS = new LinkedHashMap<>();
    private static final List<String> ORDER = List.of("data_component_type", "attachment_types", "fluid_type", "fluid", "block", "item",
            "block_entity_type", "menu", "entity_type", "mob_effect", "recipe_serializer", "creative_mode_tab");
    private Launcher() {}

    /** Runs the game in the current directory: the mod loads, or the game shows why it can't and stops. */
    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server;
        try {
            server = boot(Path.of(""), List.of(), null);
        } catch (Exception e) {
            System.err.println("Error loading mods: " + e.getMessage());
            System.exit(1);
            return;
        }
        while (true) {
            long start = System.nanoTime();
            server.tickServer();
            if (FMLEnvironment.getDist().isClient()) Minecraft.getInstance().tick();
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }

    /**
     * Loads every mod of the classpath with the game directory gameDir and the data packs extraPacks. Each @Mod class is
     * constructed with its mod bus, as NeoForge does; a non-null modInit runs on the bus in its place.
     */
    public static MinecraftServer boot(Path gameDir, List<Path> extraPacks, Consumer<IEventBus> modInit) throws Exception {
        FMLPaths.setGameDir(gameDir);
        List<String> modIds = modIds();
        ModList.get().setLoaded(modIds);
        for (String vanilla : List.of("net.minecraft.world.item.Items", "net.minecraft.world.level.block.Blocks", "net.minecraft.world.entity.EntityType",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.level.material.Fluids",
                "net.minecraft.core.component.DataComponents", "net.minecraft.world.item.crafting.RecipeSerializer"))
            Class.forName(vanilla);
        IEventBus modBus = BusBuilder.builder().build();
        if (modInit != null) modInit.accept(modBus);
        else for (String id : modIds) {
            try {
                // Only a public constructor that takes just the IEventBus is looked up here,
                // whereas NeoForge also accepts @Mod constructors that take a ModContainer or a
                // Dist, alone or together with the bus.
                modClass(id).getConstructor(IEventBus.class).newInstance(modBus);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception cause ? cause : e;
            }
        }
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.sort(Comparator.comparingInt(r -> ORDER.indexOf(r.key().identifier().getPath()) & Integer.MAX_VALUE));
        for (Registry<?> registry : registries) modBus.post(new RegisterEvent(registry.key(), registry));
        Map<Item, Map<DataComponentType<?>, Object>> defaults = new LinkedHashMap<>();
        for (Item item : BuiltInRegistries.ITEM) defaults.put(item, item.components().asMap());
        modBus.post(new ModifyDefaultComponentsEvent(defaults));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.getDist().isClient())
            for (Event e : List.of(new RegisterMenuScreensEvent(), new EntityRenderersEvent.RegisterRenderers(), new RegisterColorHandlersEvent.ItemTintSources(),
                    new RegisterConditionalItemModelPropertyEvent(), new RegisterRangeSelectItemModelPropertyEvent(), new RegisterClientExtensionsEvent(),
                    new RegisterFluidModelsEvent()))
                CLIENT_EVENTS.put(e.getClass(), modBus.post(e));
        for (String id : modIds) Language.getInstance().loadFromClasspath(id);

        ReloadableServerResources data = new ReloadableServerResources(extraPacks);
        MappedRegistry<DamageType> damageTypes = data.registry(Registries.DAMAGE_TYPE, DamageType.CODEC);
        MappedRegistry<Enchantment> enchantments = data.registry(Registries.ENCHANTMENT, Enchantment.CODEC);
        for (Registry<?> registry : registries) if (registry instanceof MappedRegistry<?> r) data.bindTags(r);
        data.bindTags(damageTypes);
        data.bindTags(enchantments);
        net.minecraft.world.level.storage.loot.LootTable.load(data.list("loot_table"));
        // Only coal, oak logs, oak planks and sticks burn in this stub, whereas the game builds
        // its fuel values from many more items and item tags.
        FuelValues fuels = new FuelValues(Map.of(Items.COAL, 1600, Items.OAK_LOG, 300, Items.OAK_PLANKS, 300, Items.STICK, 100));
        MinecraftServer server = new MinecraftServer(RegistryAccess.of(List.of(damageTypes, enchantments)), new RecipeManager(data.recipes()),
                fuels, new WorldData(new FeatureFlagSet(Set.of())));
        ServerLifecycleHooks.setCurrentServer(server);
        if (FMLEnvironment.getDist().isClient()) {
            ServerLevel overworld = server.overworld();
            Minecraft mc = Minecraft.getInstance();
            mc.level = new ClientLevel(overworld.dimension(), overworld.dimensionType(), overworld.registryAccess(), fuels, overworld.getBiome(new BlockPos(0, 0, 0)));
            mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Player"));
            mc.level.addFreshEntity(mc.player);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        return server;
    }

    /** The mod ids of every META-INF/neoforge.mods.toml on the classpath. */
    private static List<String> modIds() throws Exception {
        List<String> ids = new ArrayList<>();
        Enumeration<URL> tomls = Launcher.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
        // Any line that starts with modId = counts here, in whatever table of the file it sits,
        // whereas NeoForge parses the TOML and takes mod ids only from its [[mods]] entries.
        Pattern modId = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
        while (tomls.hasMoreElements()) {
            try (InputStream in = tomls.nextElement().openStream()) {
                Matcher m = modId.matcher(new String(in.readAllBytes()));
                while (m.find()) ids.add(m.group(1));
            }
        }
        return ids;
    }

    /** The class annotated @Mod(modId) in the folders of the classpath that hold a mods.toml. */
    private static Class<?> modClass(String modId) throws Exception {
        for (Class<?> c : annotated(Mod.class, ReloadableServerResources.folders("META-INF/neoforge.mods.toml", 2)))
            if (c.getAnnotation(Mod.class).value().equals(modId)) return c;
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    /** The classes of the folders carrying the annotation, found by its descriptor in the class files, as the loader's scan does. */
    public static List<Class<?>> annotated(Class<? extends Annotation> annotation, List<Path> roots) throws Exception {
        byte[] marker = ("L" + annotation.getName().replace('.', '/') + ";").getBytes();
        List<Class<?>> out = new ArrayList<>();
        for (Path root : roots) {
            // Only class files inside folders are read, whereas NeoForge's scanner also reads mod
            // jars; a class matches here by a plain byte search for the annotation's descriptor,
            // not by parsing the class file.
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                    if (indexOf(Files.readAllBytes(f), marker) < 0) continue;
                    String name = root.relativize(f).toString().replace('/', '.').replace('\\', '.');
                    Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, Launcher.class.getClassLoader());
                    if (c.isAnnotationPresent(annotation)) out.add(c);
                }
            }
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }
}
