// Stand-in for Minecraft Forge 47 (net.minecraftforge): where mods register their configs; server configs load fresh for each world.
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ForgeConfigSpec> serverConfigs = new CopyOnWriteArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        serverConfigs.add(spec);
    }

    /** A world's server configs start from their defaults. */
    public void loadServerConfigs() {
        // Forge reads the world's serverconfig files; this only restores defaults.
        serverConfigs.forEach(ForgeConfigSpec::reset);
    }
}
