package com.lorvanex.siege.client;

import com.lorvanex.siege.network.MarkTargetPacket;
import com.lorvanex.siege.network.SiegeNetwork;

import net.minecraft.resources.ResourceLocation;

/** Client-side senders of the mod's packets. */
public final class ClientPacketHandler {
    private ClientPacketHandler() {}

    /** Asks the server to mark the selected chunks as this player's siege target. */
    public static void sendMarkSiegeTarget(ResourceLocation dimension, int minChunkX, int minChunkZ,
                                           int maxChunkX, int maxChunkZ) {
        SiegeNetwork.CHANNEL.sendToServer(new MarkTargetPacket(dimension, minChunkX, minChunkZ, maxChunkX, maxChunkZ));
    }
}
