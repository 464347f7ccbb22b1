// Stand-in of com.mojang.serialization.MapCodec.
package com.mojang.serialization;

public class MapCodec<T> {
}
