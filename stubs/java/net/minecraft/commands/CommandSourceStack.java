// Stand-in of net.minecraft.commands.CommandSourceStack.
package net.minecraft.commands;

public class CommandSourceStack {
}
