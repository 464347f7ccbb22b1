// Replacement of com.mojang.brigadier.tree.CommandNode: a literal (type null) or an argument of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name; this.type = type; this.requirement = requirement; this.command = command;
    }
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }
    public boolean canUse(S source) { return requirement.test(source); }
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) { children.put(node.name, node); return; }
        if (node.command != null) old.command = node.command;
        node.getChildren().forEach(old::addChild);
    }
    public boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        // Brigadier splits literal and argument nodes into two classes and records each argument's
        // parsed range; here only the value is kept, by name.
        if (type != null) { arguments.put(name, type.parse(reader)); return true; }
        String rest = reader.getRemaining();
        if (!rest.startsWith(name) || rest.length() > name.length() && rest.charAt(name.length()) != ' ') return false;
        reader.setCursor(reader.getCursor() + name.length());
        return true;
    }
}
