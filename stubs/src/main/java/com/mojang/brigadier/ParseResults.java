// Stand-in for Mojang's Brigadier command library (com.mojang.brigadier): a parsed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final CommandContext<S> context;
    /**
     * Brigadier keeps a map of exceptions per node, not one.
     */
    private final CommandSyntaxException error;

    public ParseResults(CommandContext<S> context, CommandSyntaxException error) {
        this.context = context;
        this.error = error;
    }

    public CommandContext<S> getContext() { return context; }
    public CommandSyntaxException getError() { return error; }
}
