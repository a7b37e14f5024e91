// Stand-in for Minecraft 1.20.1 (net.minecraft): a registry, named only by registry keys here.
package net.minecraft.core;

public interface Registry<T> {
}
