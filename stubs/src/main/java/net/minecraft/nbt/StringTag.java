// Stand-in for Minecraft 1.20.1 (net.minecraft): a string NBT value.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag m_129297_(String value) { return new StringTag(value); }
    public byte m_7060_() { return 8; }
    public String m_7916_() { return value; }
}
