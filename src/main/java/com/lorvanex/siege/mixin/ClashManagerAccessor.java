/*
 * Exposes the clash participant set so the clash-end mixin can read it: Mixin applies this
 * interface to ClashManager, so casting a ClashManager to it reaches the field.
 */
package com.lorvanex.siege.mixin;

import com.crafttaleclash.ClashManager;

import java.util.Set;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to {@code ClashManager}'s {@code participatingPlayers} field.
 */
@Mixin(value = ClashManager.class, remap = false)
public interface ClashManagerAccessor {
    /**
     * With remap disabled, this name must match the field exactly as it is spelled in
     * ClashManager.
     */
    @Accessor("participatingPlayers")
    Set<UUID> getParticipatingPlayers();
}
