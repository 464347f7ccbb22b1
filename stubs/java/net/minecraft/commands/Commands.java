// Stand-in of net.minecraft.commands.Commands.
package net.minecraft.commands;

public class Commands {
}
