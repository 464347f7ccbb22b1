// Stand-in of net.minecraft.network.syncher.SynchedEntityData.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder<T, U> {
    }
}
