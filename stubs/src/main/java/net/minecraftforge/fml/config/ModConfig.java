// Stand-in for Minecraft Forge 47 (net.minecraftforge): config types.
package net.minecraftforge.fml.config;

public class ModConfig {
    /**
     * Only SERVER here; Forge also has COMMON and CLIENT.
     */
    public enum Type { SERVER }
}
