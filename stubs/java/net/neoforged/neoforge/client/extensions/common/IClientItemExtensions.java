// Stand-in of net.neoforged.neoforge.client.extensions.common.IClientItemExtensions.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};
    static IClientItemExtensions of(ItemStack stack) {
        RegisterClientExtensionsEvent registered = (RegisterClientExtensionsEvent) host.Launcher.CLIENT_EVENTS.get(RegisterClientExtensionsEvent.class);
        java.util.List<IClientItemExtensions> found = registered == null ? null : registered.getItems().get(stack.getItem());
        return found == null ? DEFAULT : found.get(0);
    }
    default HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) { return null; }
    default int getDefaultDyeColor(ItemStack stack) { return 0; }
    default int getArmorLayerTintColor(ItemStack stack, EquipmentClientInfo.Layer layer, int layerIdx, int fallbackColor) { return fallbackColor; }
    default Identifier getArmorTexture(ItemStack stack, EquipmentClientInfo.LayerType type, EquipmentClientInfo.Layer layer, Identifier fallback) { return fallback; }
}
