/*
 * Owns the single SimpleChannel and registers its one packet type; CttSiege calls register during
 * mod construction.
 */
package com.lorvanex.siege.network;

import com.lorvanex.siege.CttSiege;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's network channel. */
public final class SiegeNetwork {
    private SiegeNetwork() {}

    private static final String PROTOCOL = "1";

    /**
     * Both sides must report exactly PROTOCOL, so a client or server with a different value is
     * refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(CttSiege.MODID, "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    public static void register() {
        // Discriminator 0 identifies this packet, so any further packet needs a distinct id.
        CHANNEL.registerMessage(0, MarkTargetPacket.class, MarkTargetPacket::encode, MarkTargetPacket::decode,
                MarkTargetPacket::handle);
    }
}
