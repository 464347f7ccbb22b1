// Stand-in of com.mojang.math.Axis.
package com.mojang.math;

public class Axis {
}
