// Stand-in for Minecraft Forge 47 (net.minecraftforge): a registry of values by id.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new ConcurrentHashMap<>();

    public void register(ResourceLocation key, V value) { byKey.put(key, value); }
    public V getValue(ResourceLocation key) { return byKey.get(key); }

    public ResourceLocation getKey(V value) {
        return byKey.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
