/*
 * Builds the /siege Brigadier tree. declare takes a long belly wager and an int power wager;
 * cancel and jail set, clear and status act on the calling player; jail release, gated by
 * m_6761_(2), frees a named player. Every branch hands straight to the siege or jail manager
 * singletons and returns 1, leaving all checks and replies to them.
 */
package com.lorvanex.siege.command;

import com.lorvanex.siege.manager.JailManager;
import com.lorvanex.siege.manager.SiegeManager;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/** The /siege command tree. */
public final class SiegeCommand {
    private SiegeCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The method references below bind SiegeManager.get() and JailManager.get() when the tree
        // is built, so those singletons must already exist and keep the same instance afterwards.
        dispatcher.register(Commands.m_82127_("siege")
                // No bounds on the wagers here: declare refuses negative ones itself.
                .then(Commands.m_82127_("declare")
                        .then(Commands.m_82129_("belly", LongArgumentType.longArg())
                                .then(Commands.m_82129_("power", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            // The player comes from m_81375_ on the source, and
                                            // the wagers arrive unchecked: -1 reaches declare,
                                            // which replies "Wagers can't be negative."
                                            SiegeManager.get().declare(ctx.getSource().m_81375_(),
                                                    LongArgumentType.getLong(ctx, "belly"),
                                                    IntegerArgumentType.getInteger(ctx, "power"));
                                            return 1;
                                        }))))
                .then(Commands.m_82127_("cancel").executes(forPlayer(SiegeManager.get()::cancel)))
                .then(Commands.m_82127_("jail")
                        .then(Commands.m_82127_("set").executes(forPlayer(JailManager.get()::setJail)))
                        .then(Commands.m_82127_("clear").executes(forPlayer(JailManager.get()::clearJail)))
                        .then(Commands.m_82127_("status").executes(forPlayer(JailManager.get()::status)))
                        .then(Commands.m_82127_("release")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // Passes the whole source so the manager can answer
                                            // whoever ran the command; word() takes a single token
                                            // without spaces, such as Dave.
                                            JailManager.get().forceRelease(ctx.getSource(),
                                                    StringArgumentType.getString(ctx, "player"));
                                            return 1;
                                        })))));
    }

    /** A command that runs the action for the player who typed it. */
    private static Command<CommandSourceStack> forPlayer(Consumer<ServerPlayer> action) {
        return ctx -> {
            action.accept(ctx.getSource().m_81375_());
            return 1;
        };
    }
}
