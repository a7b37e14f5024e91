// Stand-in for Mojang's Brigadier command library (com.mojang.brigadier): string arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType {
    public static ArgumentType<String> word() {
        // Takes any word, unlike Brigadier's word(), which accepts only letters, digits and _-.+
        return word -> word;
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
