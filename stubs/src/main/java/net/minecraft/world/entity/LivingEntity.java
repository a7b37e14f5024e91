// Stand-in for Minecraft 1.20.1 (net.minecraft): a living entity with status effects.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    public LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    /**
     * This replaces outright; Minecraft merges with an existing effect of the same type.
     */
    public boolean m_7292_(MobEffectInstance instance) {
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    /** Counts every effect down one tick and drops the ones that ran out. */
    public void tickEffects() {
        effects.values().removeIf(instance -> !instance.tick());
    }
}
