// Stand-in for Minecraft Forge 47 (net.minecraftforge): the registries.
package net.minecraftforge.registries;

import net.minecraft.world.effect.MobEffect;

public final class ForgeRegistries {
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>();
}
