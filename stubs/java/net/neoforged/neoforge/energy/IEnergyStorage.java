// Stand-in of net.neoforged.neoforge.energy.IEnergyStorage.
package net.neoforged.neoforge.energy;

import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public interface IEnergyStorage {
    int receiveEnergy(int toReceive, boolean simulate);
    int extractEnergy(int toExtract, boolean simulate);
    int getEnergyStored();
    int getMaxEnergyStored();
    static IEnergyStorage of(EnergyHandler handler) {
        return new IEnergyStorage() {
            @Override public int receiveEnergy(int toReceive, boolean simulate) {
                if (toReceive <= 0) return 0;
                try (Transaction tx = Transaction.openRoot()) { int done = handler.insert(toReceive, tx); if (!simulate) tx.commit(); return done; }
            }
            @Override public int extractEnergy(int toExtract, boolean simulate) {
                if (toExtract <= 0) return 0;
                try (Transaction tx = Transaction.openRoot()) { int done = handler.extract(toExtract, tx); if (!simulate) tx.commit(); return done; }
            }
            @Override public int getEnergyStored() { return (int) Math.min(Integer.MAX_VALUE, handler.getAmountAsLong()); }
            @Override public int getMaxEnergyStored() { return (int) Math.min(Integer.MAX_VALUE, handler.getCapacityAsLong()); }
        };
    }
}
