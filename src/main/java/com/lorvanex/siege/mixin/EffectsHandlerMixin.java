/*
 * Jails a player who is handcuffed through EffectsHandler. After applyHandcuffs returns success,
 * and only when both target and attacker are server players and the target now carries an active
 * handcuff effect, JailManager jails the target on the attacker's behalf.
 */
package com.lorvanex.siege.mixin;

import com.lorvanex.siege.manager.JailManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xyz.pixelatedw.mineminenomi.handlers.entity.EffectsHandler;

@Mixin(value = EffectsHandler.class, remap = false)
public abstract class EffectsHandlerMixin {

    @Inject(method = "applyHandcuffs", at = @At("RETURN"), remap = false)
    private static void cttsiege$jailOnCuff(LivingEntity target, LivingEntity attacker, float durationTicks,
                                            CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ reads the unboxed boolean result; false means the cuffs were not
        // applied, so there is nothing to jail for.
        if (!cir.getReturnValueZ()) return;
        if (!(target instanceof ServerPlayer targetPlayer)) return;
        if (!(attacker instanceof ServerPlayer attackerPlayer)) return;

        // The effect actually present on the target is handed on, and jailing is skipped if none
        // is found.
        MobEffect effect = JailManager.get().findActiveHandcuffEffect(targetPlayer);
        if (effect == null) return;

        JailManager.get().jailPlayer(attackerPlayer, targetPlayer, effect);
    }
}
