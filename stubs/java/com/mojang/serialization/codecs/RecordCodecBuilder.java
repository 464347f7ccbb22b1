// Stand-in of com.mojang.serialization.codecs.RecordCodecBuilder.
package com.mojang.serialization.codecs;

public class RecordCodecBuilder {
}
