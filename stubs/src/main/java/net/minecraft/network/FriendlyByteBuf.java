// Stand-in for Minecraft 1.20.1 (net.minecraft): a packet buffer that is written, then read back in order.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    /**
     * Fixed 32 KiB capacity, unlike Minecraft's growable buffer.
     */
    private final ByteBuffer data = ByteBuffer.allocate(32 * 1024);
    private int readAt;

    public FriendlyByteBuf writeInt(int value) {
        data.putInt(value);
        return this;
    }

    public int readInt() {
        int value = data.getInt(readAt);
        readAt += 4;
        return value;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        byte[] bytes = id.toString().getBytes(StandardCharsets.UTF_8);
        // A four-byte length, unlike Minecraft's VarInt prefix.
        writeInt(bytes.length);
        data.put(bytes);
        return this;
    }

    public ResourceLocation m_130281_() {
        byte[] bytes = new byte[readInt()];
        data.get(readAt, bytes);
        readAt += bytes.length;
        return new ResourceLocation(new String(bytes, StandardCharsets.UTF_8));
    }
}
