// Stand-in of net.neoforged.neoforge.transfer.energy.EnergyHandler.
package net.neoforged.neoforge.transfer.energy;

public interface EnergyHandler {
}
