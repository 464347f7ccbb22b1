// Stand-in of net.minecraft.client.model.HumanoidModel.
package net.minecraft.client.model;

public class HumanoidModel {
    public static class ArmPose {
    }
}
