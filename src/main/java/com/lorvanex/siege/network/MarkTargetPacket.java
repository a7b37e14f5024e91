/*
 * Carries a dimension and a chunk rectangle from client to server, where SiegeManager checks the
 * mark on the server thread.
 */
package com.lorvanex.siege.network;

import com.lorvanex.siege.manager.SiegeManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: the chunk selection a player marked as a siege target on the world map. */
public record MarkTargetPacket(ResourceLocation dimension, int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {

    /**
     * The field order here must match the reads in decode exactly.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(dimension);
        buf.writeInt(minChunkX);
        buf.writeInt(minChunkZ);
        buf.writeInt(maxChunkX);
        buf.writeInt(maxChunkZ);
    }

    public static MarkTargetPacket decode(FriendlyByteBuf buf) {
        return new MarkTargetPacket(buf.m_130281_(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // enqueueWork defers the call to the main server thread, so the manager is never touched
        // from the network thread.
        context.get().enqueueWork(() -> SiegeManager.get().markTarget(context.get().getSender(),
                dimension, minChunkX, minChunkZ, maxChunkX, maxChunkZ));
        // The packet is marked handled at once, even though the queued work runs later.
        context.get().setPacketHandled(true);
    }
}
