// Stand-in for the Mine-Mine no Mi mod (xyz.pixelatedw.mineminenomi): the handcuff effects, registered when the mod loads.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModEffects {
    public static final MobEffect HANDCUFFED = new MobEffect();
    public static final MobEffect HANDCUFFED_KAIROSEKI = new MobEffect();
    public static final MobEffect HANDCUFFED_EXPLOSIVE = new MobEffect();

    public static void register() {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("mineminenomi:handcuffed"), HANDCUFFED);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("mineminenomi:handcuffed_kairoseki"), HANDCUFFED_KAIROSEKI);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("mineminenomi:handcuffed_explosive"), HANDCUFFED_EXPLOSIVE);
    }
}
