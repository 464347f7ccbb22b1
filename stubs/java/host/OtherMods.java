// Stand-in of the other mods ZalvaDex Tools reaches when they are installed (Apotheosis, AE2, Ars Nouveau, Mystical Agriculture and its Additions): loads one into the running host, its id in ModList and what the project names of it registered under its namespace.
package host;

import appeng.block.networking.ControllerBlock;
import com.hollingsworth.arsnouveau.common.block.SourceJar;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.neoforged.fml.ModList;

public final class OtherMods {
    private static final Set<String> REGISTERED = new HashSet<>();
    private OtherMods() {}

    public static synchronized void load(String modId) {
        // Each case registers only the few named entries and runs no setup, whereas the real mods
        // add many more registry entries and their own event handlers.
        if (REGISTERED.add(modId)) switch (modId) {
            case "apotheosis" -> {
                item(modId, "gem");
                Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath(modId, "socketed_gems"),
                        DataComponentType.<ItemContainerContents>builder().persistent(ItemContainerContents.CODEC).build());
            }
            case "ae2" -> block(modId, "controller", ControllerBlock::new);
            case "ars_nouveau" -> block(modId, "source_jar", SourceJar::new);
            case "mysticalagriculture" -> {
                for (String tier : new String[] {"inferium", "prudentium", "tertium", "imperium", "supremium"}) item(modId, tier + "_essence");
                block(modId, "inferium_crop", CropBlock::new);
            }
            case "mysticalagradditions" -> item(modId, "insanium_essence");
            default -> throw new IllegalArgumentException("no stand-in of " + modId);
        }
        ModList.get().setLoaded(modId, true);
    }
    public static void unload(String modId) { ModList.get().setLoaded(modId, false); }

    private static void item(String ns, String path) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(ns, path));
        Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
    }
    private static void block(String ns, String path, Function<Properties, Block> factory) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(ns, path));
        Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(Properties.of().setId(key)));
    }
}
