// Stand-in for Mojang's Brigadier command library (com.mojang.brigadier): how one word of a command is read.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface ArgumentType<T> {
    /**
     * Parses a whole word here, where Brigadier reads from a StringReader.
     */
    T parse(String word) throws CommandSyntaxException;
}
