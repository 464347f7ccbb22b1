// Stand-in of net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler.
package net.neoforged.neoforge.transfer.energy;

public class ItemAccessEnergyHandler implements EnergyHandler {
}
