// Stand-in of net.minecraft.world.level.saveddata.SavedDataType.
package net.minecraft.world.level.saveddata;

public class SavedDataType {
}
