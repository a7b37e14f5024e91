// Stand-in for Minecraft 1.20.1 (net.minecraft): a status effect type.
package net.minecraft.world.effect;

public class MobEffect {
}
