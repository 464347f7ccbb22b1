// Stand-in of net.minecraft.client.resources.model.EquipmentClientInfo.
package net.minecraft.client.resources.model;

import net.minecraft.resources.Identifier;

public class EquipmentClientInfo {
    public record Layer(Identifier textureId) {}
    /**
     * This stub's LayerType has no constants, unlike the game's enum, which lists the equipment
     * layers.
     */
    public enum LayerType {}
}
