// Stand-in for the Mine-Mine no Mi mod (xyz.pixelatedw.mineminenomi): puts handcuffs on a target.
package xyz.pixelatedw.mineminenomi.handlers.entity;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import xyz.pixelatedw.mineminenomi.init.ModEffects;

public class EffectsHandler {
    public static boolean applyHandcuffs(LivingEntity target, LivingEntity attacker, float durationTicks) {
        return target.m_7292_(new MobEffectInstance(ModEffects.HANDCUFFED, (int) durationTicks, 0, false, true, true));
    }
}
