/*
 * Describes one team's jail as a chunk position in a dimension plus a release block position, and
 * converts it to and from a CompoundTag for JailData, which keeps at most one site per teamId.
 */
package com.lorvanex.siege.data;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** A team's jail location: one chunk where jailed players are held, plus a release point. */
public final class JailSite {

    public final UUID teamId;
    public final ResourceKey<Level> dimension;
    public final int chunkX;
    public final int chunkZ;
    public final BlockPos releasePos;

    public JailSite(UUID teamId, ResourceKey<Level> dimension, int chunkX, int chunkZ, BlockPos releasePos) {
        this.teamId = teamId;
        this.dimension = dimension;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.releasePos = releasePos;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("teamId", teamId);
        tag.m_128359_("dimension", dimension.m_135782_().toString());
        tag.m_128405_("chunkX", chunkX);
        tag.m_128405_("chunkZ", chunkZ);
        // The release position is flattened into three separate int fields, and load rebuilds the
        // BlockPos from them.
        tag.m_128405_("releaseX", releasePos.m_123341_());
        tag.m_128405_("releaseY", releasePos.m_123342_());
        tag.m_128405_("releaseZ", releasePos.m_123343_());
        return tag;
    }

    public static JailSite load(CompoundTag tag) {
        // Field names must match those written by save. The dimension string is turned back into a
        // dimension registry key here.
        ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(tag.m_128461_("dimension")));
        BlockPos pos = new BlockPos(tag.m_128451_("releaseX"), tag.m_128451_("releaseY"), tag.m_128451_("releaseZ"));
        return new JailSite(tag.m_128342_("teamId"), dim, tag.m_128451_("chunkX"), tag.m_128451_("chunkZ"), pos);
    }
}
