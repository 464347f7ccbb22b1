// Stand-in of net.minecraft.world.entity.EquipmentSlotGroup.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    /**
     * Minecraft's multi-slot groups, like any, hand and armor, are missing.
     */
    MAINHAND(EquipmentSlot.MAINHAND), OFFHAND(EquipmentSlot.OFFHAND), FEET(EquipmentSlot.FEET), LEGS(EquipmentSlot.LEGS),
    CHEST(EquipmentSlot.CHEST), HEAD(EquipmentSlot.HEAD);
    private final EquipmentSlot slot;
    EquipmentSlotGroup(EquipmentSlot slot) { this.slot = slot; }
    public boolean test(EquipmentSlot slot) { return this.slot == slot; }
    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        for (EquipmentSlotGroup g : values()) if (g.slot == slot) return g;
        throw new IllegalArgumentException("No group for " + slot);
    }
}
