// Stand-in of net.neoforged.neoforge.capabilities.Capabilities.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * NeoForge defines many more capabilities than these.
 */
public class Capabilities {
    public static class Energy {
        public static final BlockCapability<EnergyHandler, Direction> BLOCK = new BlockCapability<>("neoforge:energy_handler");
        public static final ItemCapability<EnergyHandler, ItemAccess> ITEM = new ItemCapability<>("neoforge:energy_handler");
    }
    public static class Item {
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK = new BlockCapability<>("neoforge:item_handler");
    }
}
