// Stand-in for Minecraft Forge 47 (net.minecraftforge): the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }
    public static MinecraftServer getCurrentServer() { return currentServer; }
}
