// Stand-in for Minecraft Forge 47 (net.minecraftforge): creates network channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        // Forge tests these predicates when a connection is made, not here; clientAccepted is
        // ignored.
        if (!serverAccepted.test(version.get())) throw new IllegalStateException(name + " refuses its own protocol");
        return new SimpleChannel();
    }
}
