// Stand-in of net.minecraft.world.entity.Relative.
package net.minecraft.world.entity;

public enum Relative { X, Y, Z, Y_ROT, X_ROT }
