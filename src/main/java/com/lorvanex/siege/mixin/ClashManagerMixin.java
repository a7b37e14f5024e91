package com.lorvanex.siege.mixin;

import com.lorvanex.siege.manager.SiegeManager;
import com.crafttaleclash.ClashManager;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects at the head of {@code ClashManager.endClash} to hand the clash's
 * participating players to {@link SiegeManager} before the clash ends. The
 * clash end itself is not cancelled.
 */
@Mixin(value = ClashManager.class, remap = false)
public abstract class ClashManagerMixin {

    /**
     * HEAD runs before endClash does its own work, so the participant set is read before the clash
     * can clear it.
     */
    @Inject(method = "endClash(Lnet/minecraft/server/MinecraftServer;Ljava/util/UUID;)V", at = @At("HEAD"))
    private void cttsiege$onEndClash(MinecraftServer server, UUID winningRoot, CallbackInfo ci) {
        // The double cast lets the Java compiler accept it. At runtime the mixin makes
        // ClashManager implement the accessor.
        ClashManagerAccessor self = (ClashManagerAccessor) (Object) this;
        SiegeManager.get().onClashEnded(server, self.getParticipatingPlayers());
    }
}
