// Stand-in for Minecraft Forge 47 (net.minecraftforge): a capability; the mod owning it hands each entity its own instance.
package net.minecraftforge.common.capabilities;

import java.util.function.Supplier;

public class Capability<T> {
    public final Supplier<T> factory;

    public Capability(Supplier<T> factory) {
        this.factory = factory;
    }
}
