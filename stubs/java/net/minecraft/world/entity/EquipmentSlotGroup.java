// Stand-in of net.minecraft.world.entity.EquipmentSlotGroup.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ;
}
