// Stand-in for Minecraft 1.20.1 (net.minecraft): an int NBT value.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    public static IntTag m_128679_(int value) { return new IntTag(value); }
    public int m_7047_() { return value; }
    public byte m_7060_() { return 3; }
    public String m_7916_() { return String.valueOf(value); }
}
