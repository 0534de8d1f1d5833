// Stand-in of brigadier (as used by Minecraft 1.20.1 / Forge 47): parses a line word by word down the command tree, checks each node's requirement and runs the last node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", true, null, null, s -> true, null);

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

    /** The completions offered for the input's last (partly typed) word. */
    public List<String> suggest(String input, S source) throws CommandSyntaxException {
        int cut = input.lastIndexOf(' ');
        String done = cut < 0 ? "" : input.substring(0, cut), last = input.substring(cut + 1);
        CommandNode<S> node = root;
        Map<String, Object> args = new HashMap<>();
        for (String word : done.isEmpty() ? new String[0] : done.split(" ")) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child.isLiteral() ? child.getName().equals(word) : true) { next = child; if (!child.isLiteral()) args.put(child.getName(), word); break; }
            }
            if (next == null) return List.of();
            node = next;
        }
        List<String> out = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child.isLiteral()) out.add(child.getName());
            else if (child.getCustomSuggestions() != null)
                out.addAll(child.getCustomSuggestions().getSuggestions(new CommandContext<>(source, args), new SuggestionsBuilder()).join().getList());
        }
        out.removeIf(s -> !s.startsWith(last));
        return out;
    }
}
