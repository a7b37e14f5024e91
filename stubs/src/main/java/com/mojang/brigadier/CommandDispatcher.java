// Stand-in for Mojang's Brigadier command library (com.mojang.brigadier): a command tree that parses a line word by word down its literal and argument nodes.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public ParseResults<S> parse(String line, S source) {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        CommandSyntaxException error = null;
        // Splits on runs of spaces, so each node takes exactly one word; Brigadier reads with a
        // StringReader, letting quoted and greedy strings span spaces.
        for (String word : line.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            error = null;
            // The first accepting child wins here; Brigadier prefers a matching literal over
            // argument nodes.
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) continue;
                try {
                    if (child.accept(word, arguments)) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                if (error == null) error = new CommandSyntaxException("Unknown or incomplete command: " + line);
                break;
            }
            node = next;
            children = node.getChildren();
        }
        Command<S> command = error == null && node != null ? node.getCommand() : null;
        return new ParseResults<>(new CommandContext<>(source, arguments, command), error);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getError() != null) throw parse.getError();
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return context.getCommand().run(context);
    }
}
