// Stand-in of brigadier (as used by Minecraft 1.20.1 / Forge 47): parses a line word by word down the command tree, checks each node's requirement and runs the last node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", true, null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Incorrect argument for command at position " + reader.getCursor() + ": " + input);
                reader.skip();
            }
            CommandNode<S> next = null;
            int start = reader.getCursor();
            // The first usable child that reads wins, in registration order, with no backtracking;
            // brigadier prefers a matching literal and keeps the best of all parses.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                if (child.isLiteral()) {
                    if (reader.readUnquotedString().equals(child.getName())) { next = child; break; }
                } else {
                    try {
                        Object v = child.getType().parse(reader);
                        if (reader.getCursor() > start) { args.put(child.getName(), v); next = child; break; }
                    } catch (CommandSyntaxException e) { /* try the next child */ }
                }
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            node = next;
        }
        if (node == root || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, args));
    }
}
