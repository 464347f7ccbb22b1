// Stand-in of net.minecraft.world.item.equipment.EquipmentAsset: the type that equipment asset keys name.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
