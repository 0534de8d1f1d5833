// Stand-in of brigadier (as used by Minecraft 1.20.1 / Forge 47): a node of the command tree: a literal word or a typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final boolean literal;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;

    public CommandNode(String name, boolean literal, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name; this.literal = literal; this.type = type;
        this.requirement = requirement; this.command = command;
    }

    public String getName() { return name; }
    public boolean isLiteral() { return literal; }
    public ArgumentType<?> getType() { return type; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds the child, or merges its children into the one of the same name. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) children.put(node.name, node);
        else {
            // A new node replaces the old one instead of changing it, so a node handed out earlier
            // (as by register) drops out of the tree; brigadier merges in place.
            CommandNode<S> merged = new CommandNode<>(old.name, old.literal, old.type, old.requirement,
                    node.command != null ? node.command : old.command);
            merged.children.putAll(old.children);
            node.children.values().forEach(merged::addChild);
            children.put(node.name, merged);
        }
    }
}
