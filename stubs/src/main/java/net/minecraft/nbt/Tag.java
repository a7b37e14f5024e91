// Stand-in for Minecraft 1.20.1 (net.minecraft): an NBT value.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    byte m_7060_();

    String m_7916_();
}
