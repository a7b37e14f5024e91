// Stand-in for Minecraft 1.20.1 (net.minecraft): a long NBT value.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
    public static LongTag m_128882_(long value) { return new LongTag(value); }
    public long m_7046_() { return value; }
    public byte m_7060_() { return 4; }
    public String m_7916_() { return String.valueOf(value); }
}
