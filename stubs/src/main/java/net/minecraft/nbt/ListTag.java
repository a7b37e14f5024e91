// Stand-in for Minecraft 1.20.1 (net.minecraft): an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public byte m_7060_() { return 9; }
    public String m_7916_() { return toString(); }
}
