/*
 * Adds a mark-siege-target entry to the map screen's right-click menu. After getRightClickOptions
 * builds its list, the selected chunk rectangle and the current dimension are read from the
 * screen's own fields and bound into a new option. When chosen, that option sends them to the
 * server through ClientPacketHandler.
 */
package com.lorvanex.siege.mixin;

import com.lorvanex.siege.client.ClientPacketHandler;
import com.lorvanex.siege.client.xaero.SiegeRightClickOption;

import java.util.ArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.map.MapProcessor;
import xaero.map.gui.GuiMap;
import xaero.map.gui.IRightClickableElement;
import xaero.map.gui.MapTileSelection;
import xaero.map.gui.dropdown.rightclick.RightClickOption;
import xaero.map.world.MapWorld;

@Mixin(value = GuiMap.class, remap = false)
public abstract class GuiMapMixin {

    /**
     * Shadowed so the injected code can read the screen's private tile selection and map
     * processor.
     */
    @Shadow(remap = false)
    private MapTileSelection mapTileSelection;

    @Shadow(remap = false)
    private MapProcessor mapProcessor;

    @Inject(method = "getRightClickOptions", at = @At("RETURN"))
    private void cttsiege$addMarkTargetOption(CallbackInfoReturnable<ArrayList<RightClickOption>> cir) {
        ArrayList<RightClickOption> options = cir.getReturnValue();
        // If any piece is missing, the menu is left exactly as the original method built it.
        if (options == null || mapTileSelection == null || mapProcessor == null) return;

        MapWorld mapWorld = mapProcessor.getMapWorld();
        if (mapWorld == null) return;
        ResourceKey<Level> dimensionKey = mapWorld.getCurrentDimensionId();
        if (dimensionKey == null) return;
        ResourceLocation dimension = dimensionKey.m_135782_();

        // The selection edges are chunk coordinates: left and right bound X, top and bottom bound
        // Z, all inclusive.
        int minChunkX = mapTileSelection.getLeft();
        int maxChunkX = mapTileSelection.getRight();
        int minChunkZ = mapTileSelection.getTop();
        int maxChunkZ = mapTileSelection.getBottom();
        // The bounds are inclusive, so X 2..4 and Z 0..1 give 3 * 2 = 6 chunks; the count is
        // passed as the option name's format argument.
        int chunkCount = (maxChunkX - minChunkX + 1) * (maxChunkZ - minChunkZ + 1);

        // The cast goes through Object because the mixin class itself does not implement the
        // interface; at runtime this is the map screen instance.
        IRightClickableElement target = (IRightClickableElement) (Object) this;
        // options.size() taken before the add gives the entry the next free index. The lambda
        // captures copies of the local bounds, so the area that gets sent is fixed when the menu
        // opens.
        RightClickOption markOption = new SiegeRightClickOption(
                "gui.cttsiege_mark_target",
                options.size(),
                target,
                () -> ClientPacketHandler.sendMarkSiegeTarget(
                        dimension, minChunkX, minChunkZ, maxChunkX, maxChunkZ))
                .setNameFormatArgs(new Object[]{chunkCount})
                .setActive(true);

        options.add(markOption);
    }
}
