/*
 * Jails a player who is cuffed with the handcuffs item. After the item's hit method returns, and
 * only when both parties are server players and the target has an active handcuff effect,
 * JailManager jails the target for the attacker.
 */
package com.lorvanex.siege.mixin;

import com.lorvanex.siege.manager.JailManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xyz.pixelatedw.mineminenomi.items.HandcuffsItem;

@Mixin(value = HandcuffsItem.class, remap = false)
public abstract class HandcuffsItemMixin {

    /**
     * Unlike the EffectsHandler hook, this one does not check the return value; finding an active
     * handcuff effect is the only sign that the cuff took hold.
     */
    @Inject(method = "m_7579_(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("RETURN"), remap = false)
    private void cttsiege$jailOnCuff(ItemStack item, LivingEntity target, LivingEntity attacker,
                                     CallbackInfoReturnable<Boolean> cir) {
        if (!(target instanceof ServerPlayer targetPlayer)) return;
        if (!(attacker instanceof ServerPlayer attackerPlayer)) return;

        MobEffect effect = JailManager.get().findActiveHandcuffEffect(targetPlayer);
        if (effect == null) return;

        JailManager.get().jailPlayer(attackerPlayer, targetPlayer, effect);
    }
}
