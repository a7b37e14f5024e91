// Stand-in for Minecraft 1.20.1 (net.minecraft): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    NEUTRAL
}
