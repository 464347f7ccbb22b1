// Stand-in of net.neoforged.neoforge.common.ItemAbilities.
package net.neoforged.neoforge.common;

public class ItemAbilities {
}
