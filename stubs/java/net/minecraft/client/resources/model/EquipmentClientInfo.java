// Stand-in of net.minecraft.client.resources.model.EquipmentClientInfo.
package net.minecraft.client.resources.model;

public class EquipmentClientInfo {
    public static class Layer {
    }
    public static class LayerType {
    }
}
