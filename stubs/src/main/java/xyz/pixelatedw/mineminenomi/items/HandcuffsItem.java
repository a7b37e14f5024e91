// Stand-in for the Mine-Mine no Mi mod (xyz.pixelatedw.mineminenomi): handcuffs that cuff the entity they hit.
package xyz.pixelatedw.mineminenomi.items;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class HandcuffsItem {
    private final MobEffect effect;

    public HandcuffsItem(MobEffect effect) {
        this.effect = effect;
    }

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return target.m_7292_(new MobEffectInstance(effect, 100, 0, false, true, true));
    }
}
