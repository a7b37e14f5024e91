/*
 * Holds an immutable record of one jailed player and converts it to and from a CompoundTag.
 * JailData keys these records by playerId, writes them with save and rebuilds them with load when
 * its stored data is read.
 */
package com.lorvanex.siege.data;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** A player currently serving time in a jail, tracked server-side. */
public final class Captive {

    public final UUID playerId;
    public final UUID capturedByTeamId;

    public final ResourceKey<Level> dimension;
    public final int chunkX;
    public final int chunkZ;

    /**
     * Millisecond timestamp of the jailing, stored and reloaded unchanged as a long.
     */
    public final long jailedAtMillis;
    public final ResourceLocation effectId;

    public Captive(UUID playerId, UUID capturedByTeamId, ResourceKey<Level> dimension,
                   int chunkX, int chunkZ, long jailedAtMillis, ResourceLocation effectId) {
        this.playerId = playerId;
        this.capturedByTeamId = capturedByTeamId;
        this.dimension = dimension;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.jailedAtMillis = jailedAtMillis;
        this.effectId = effectId;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("playerId", playerId);
        tag.m_128362_("capturedByTeamId", capturedByTeamId);
        // The dimension key is stored as its location string. load turns that string back into a
        // dimension registry key, so both methods must agree on the "dimension" field name.
        tag.m_128359_("dimension", dimension.m_135782_().toString());
        tag.m_128405_("chunkX", chunkX);
        tag.m_128405_("chunkZ", chunkZ);
        tag.m_128356_("jailedAtMillis", jailedAtMillis);
        tag.m_128359_("effectId", effectId.toString());
        return tag;
    }

    /**
     * Reads the same field names that save writes, so a tag written by save round-trips to the
     * same field values.
     */
    public static Captive load(CompoundTag tag) {
        ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(tag.m_128461_("dimension")));
        return new Captive(
                tag.m_128342_("playerId"),
                tag.m_128342_("capturedByTeamId"),
                dim,
                tag.m_128451_("chunkX"),
                tag.m_128451_("chunkZ"),
                tag.m_128454_("jailedAtMillis"),
                new ResourceLocation(tag.m_128461_("effectId")));
    }
}
