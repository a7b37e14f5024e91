// Stand-in for Minecraft 1.20.1 (net.minecraft): an NBT compound; missing keys read as defaults.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte m_7060_() { return 10; }
    public String m_7916_() { return tags.toString(); }

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public void m_128405_(String key, int value) { tags.put(key, IntTag.m_128679_(value)); }
    public void m_128356_(String key, long value) { tags.put(key, LongTag.m_128882_(value)); }
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    /**
     * Stores the UUID as a string, and the read below parses that string, unlike Minecraft, which
     * uses a four-int array.
     */
    public void m_128362_(String key, UUID value) { m_128359_(key, value.toString()); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public int m_128451_(String key) { return tags.get(key) instanceof IntTag t ? t.m_7047_() : 0; }
    public long m_128454_(String key) { return tags.get(key) instanceof LongTag t ? t.m_7046_() : 0L; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag t ? t.m_7916_() : ""; }
    public UUID m_128342_(String key) { return tags.get(key) instanceof StringTag t ? UUID.fromString(t.m_7916_()) : null; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    /**
     * Keeps only the matching elements, unlike Minecraft, which returns the whole list or an empty
     * one.
     */
    public ListTag m_128437_(String key, int type) {
        ListTag result = new ListTag();
        if (tags.get(key) instanceof ListTag list) {
            for (Tag tag : list) {
                if (tag.m_7060_() == type) result.add(tag);
            }
        }
        return result;
    }
}
