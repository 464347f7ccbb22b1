// Stand-in of com.mojang.brigadier.context.CommandContext.
package com.mojang.brigadier.context;

public class CommandContext<T> {
}
