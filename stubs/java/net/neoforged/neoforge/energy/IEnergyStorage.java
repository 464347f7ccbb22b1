// Stand-in of net.neoforged.neoforge.energy.IEnergyStorage.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
}
