/*
 * Keeps team jail sites and jailed players in two maps, keyed by team id and player id, and stores
 * both as one saved-data entry in the overworld. Each mutator marks the data dirty only when
 * something changed, so the game writes it on its next save through m_7176_. load rebuilds both
 * maps from the lists that method writes. The linked maps keep insertion order, and that order
 * survives a save and reload.
 */
package com.lorvanex.siege.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The single source of truth for the jailing system: one jail site per team and all
 * currently-imprisoned players. Persisted in the overworld's data storage.
 */
public class JailData extends SavedData {

    private static final String KEY = "cttsiege_jails";

    private final Map<UUID, JailSite> jailSites = new LinkedHashMap<>();
    private final Map<UUID, Captive> captives = new LinkedHashMap<>();

    /**
     * Returns the existing instance for KEY or creates one, reading it through load or starting
     * empty through the constructor. Because it always uses the overworld's storage, every caller
     * shares one instance.
     */
    public static JailData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_().m_164861_(JailData::load, JailData::new, KEY);
    }

    /* ---------- jail sites (one per team)  ---------- */

    public JailSite getJailSite(UUID teamId) {
        return jailSites.get(teamId);
    }

    /**
     * Replaces any earlier site of the same team, which keeps the one-site-per-team rule.
     */
    public void setJailSite(JailSite site) {
        jailSites.put(site.teamId, site);
        m_77762_();
    }

    public void removeJailSite(UUID teamId) {
        // Only a real removal marks the data dirty; removing an unknown team leaves the saved
        // state alone.
        if (jailSites.remove(teamId) != null) {
            m_77762_();
        }
    }

    /* ---------- captives  ---------- */

    public Captive getCaptive(UUID playerId) {
        return captives.get(playerId);
    }

    /**
     * Returns the map itself rather than a copy, so edits made through it are not marked dirty by
     * this class.
     */
    public Map<UUID, Captive> allCaptives() {
        return captives;
    }

    /**
     * A second captive with the same playerId replaces the first.
     */
    public void putCaptive(Captive captive) {
        captives.put(captive.playerId, captive);
        m_77762_();
    }

    public void removeCaptive(UUID playerId) {
        if (captives.remove(playerId) != null) {
            m_77762_();
        }
    }

    /* ---------- persistence  ---------- */

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag sites = new ListTag();
        for (JailSite site : jailSites.values()) {
            sites.add(site.save());
        }
        tag.m_128365_("jailSites", sites);

        ListTag caps = new ListTag();
        for (Captive c : captives.values()) {
            caps.add(c.save());
        }
        tag.m_128365_("captives", caps);
        return tag;
    }

    public static JailData load(CompoundTag tag) {
        JailData data = new JailData();
        // Reads each list as compound elements, matching the cast below. If two entries share a
        // team or player id, the later one wins.
        for (var element : tag.m_128437_("jailSites", 10)) {
            JailSite site = JailSite.load((CompoundTag) element);
            data.jailSites.put(site.teamId, site);
        }
        for (var element : tag.m_128437_("captives", 10)) {
            Captive c = Captive.load((CompoundTag) element);
            data.captives.put(c.playerId, c);
        }
        return data;
    }
}
