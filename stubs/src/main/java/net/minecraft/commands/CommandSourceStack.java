// Stand-in for Minecraft 1.20.1 (net.minecraft): who runs a command: a player with a permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permission;

    public CommandSourceStack(ServerPlayer player, int permission) {
        this.player = player;
        this.permission = permission;
    }

    /**
     * Gives the player's server in every case; in Minecraft a source without a server-side entity
     * still reports its own server.
     */
    public MinecraftServer m_81377_() { return player.f_8924_; }
    public Entity m_81373_() { return player; }
    public boolean m_6761_(int level) { return permission >= level; }

    /**
     * Returns the player without any check, unlike Minecraft, which throws when the source is not
     * a player.
     */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        return player;
    }

    public void m_81352_(Component message) {
        player.m_213846_(Component.m_237113_(ChatFormatting.RED + message.getString()));
    }

    /** Sends the message to the source and, when asked, to the other online ops. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        player.m_213846_(message.get());
        if (!broadcastToOps) return;
        for (ServerPlayer op : m_81377_().m_6846_().m_11314_()) {
            if (op != player && m_81377_().m_6846_().isOp(op.m_20148_())) {
                op.m_213846_(Component.m_237113_(ChatFormatting.GRAY + "[" + player.m_7755_().getString() + ": " + message.get().getString() + "]"));
            }
        }
    }
}
