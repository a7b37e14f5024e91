// Stand-in for Mojang's Brigadier command library (com.mojang.brigadier): long arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class LongArgumentType {
    /**
     * No longArg(min, max) bounds here, unlike Brigadier.
     */
    public static ArgumentType<Long> longArg() {
        return word -> {
            try {
                return Long.parseLong(word);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Expected a long, got '" + word + "'");
            }
        };
    }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }
}
