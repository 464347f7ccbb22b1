// Stand-in of AE2's appeng.api.stacks.AEKey: what a network stores, without an amount.
package appeng.api.stacks;

public abstract class AEKey {
}
