// Stand-in of net.neoforged.neoforge.common.ItemAbility.
package net.neoforged.neoforge.common;

public class ItemAbility {
}
