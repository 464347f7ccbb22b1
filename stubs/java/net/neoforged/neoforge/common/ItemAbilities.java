// Stand-in of net.neoforged.neoforge.common.ItemAbilities.
package net.neoforged.neoforge.common;

import java.util.Set;

public class ItemAbilities {
    public static final ItemAbility AXE_STRIP = ItemAbility.get("axe_strip");
    public static final ItemAbility AXE_SCRAPE = ItemAbility.get("axe_scrape");
    public static final ItemAbility AXE_WAX_OFF = ItemAbility.get("axe_wax_off");
    public static final ItemAbility SHOVEL_FLATTEN = ItemAbility.get("shovel_flatten");
    public static final ItemAbility HOE_TILL = ItemAbility.get("hoe_till");
    public static final ItemAbility SWORD_SWEEP = ItemAbility.get("sword_sweep");
    /**
     * NeoForge's default sets also hold dig abilities that are absent here.
     */
    public static final Set<ItemAbility> DEFAULT_AXE_ACTIONS = Set.of(AXE_STRIP, AXE_SCRAPE, AXE_WAX_OFF);
    public static final Set<ItemAbility> DEFAULT_SHOVEL_ACTIONS = Set.of(SHOVEL_FLATTEN);
    public static final Set<ItemAbility> DEFAULT_HOE_ACTIONS = Set.of(HOE_TILL);
}
