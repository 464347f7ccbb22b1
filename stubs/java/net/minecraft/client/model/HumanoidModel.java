// Stand-in of net.minecraft.client.model.HumanoidModel.
package net.minecraft.client.model;

/**
 * Holds only one of Minecraft's arm poses.
 */
public class HumanoidModel {
    public enum ArmPose { CROSSBOW_HOLD }
}
