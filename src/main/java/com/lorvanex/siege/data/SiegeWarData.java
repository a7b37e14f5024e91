/*
 * Keeps every war by id, a per-team shield end time and a per-player balance of owed belly, all
 * stored as one saved-data entry in the overworld. Queries scan the wars in insertion order and
 * look at the phase, so a war counts as open while it is in PREP or ACTIVE. Changes made through
 * this class mark the data dirty. A caller that edits a SiegeWar directly must call markDirty,
 * which also trims the finished-war history. m_7176_ and load write and read the three maps in
 * matching tag shapes.
 */
package com.lorvanex.siege.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persisted store of all sieges plus the peace-shield map and the belly owed to offline
 * players. Resolved/cancelled wars are kept for history, capped at the most recent ones.
 */
public class SiegeWarData extends SavedData {

    private static final String KEY = "cttsiege_wars";
    private static final int MAX_RESOLVED_HISTORY = 50;

    private final Map<UUID, SiegeWar> wars = new LinkedHashMap<>();
    private final Map<UUID, Long> peaceShieldUntil = new LinkedHashMap<>();
    /**
     * Player id mapped to escrowed belly owed to them, paid when they next log in.
     */
    private final Map<UUID, Long> owedBelly = new LinkedHashMap<>();

    /**
     * All callers share the instance kept in the overworld's storage, which is created empty or
     * read through load on first use.
     */
    public static SiegeWarData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_().m_164861_(SiegeWarData::load, SiegeWarData::new, KEY);
    }

    /* ---------- wars ---------- */

    public SiegeWar getWar(UUID id) {
        return wars.get(id);
    }

    public Collection<SiegeWar> allWars() {
        return wars.values();
    }

    /**
     * Does not prune history; only markDirty does.
     */
    public void addWar(SiegeWar war) {
        wars.put(war.id, war);
        m_77762_();
    }

    /** True if the team is currently party to an open (PREP or ACTIVE) war. */
    public boolean isTeamBusy(UUID teamId) {
        for (SiegeWar war : wars.values()) {
            if ((war.phase == SiegePhase.PREP || war.phase == SiegePhase.ACTIVE)
                    && (war.attackerTeamId.equals(teamId) || war.defenderTeamId.equals(teamId))) {
                return true;
            }
        }
        return false;
    }

    /** The first ACTIVE war, or null. */
    public SiegeWar getActiveWar() {
        // Wars are scanned in insertion order, which load keeps from the saved list. With several
        // ACTIVE wars, the earliest added is returned.
        for (SiegeWar war : wars.values()) {
            if (war.phase == SiegePhase.ACTIVE) {
                return war;
            }
        }
        return null;
    }

    public List<SiegeWar> warsInPrep() {
        List<SiegeWar> result = new ArrayList<>();
        for (SiegeWar war : wars.values()) {
            if (war.phase == SiegePhase.PREP) {
                result.add(war);
            }
        }
        return result;
    }

    /* ---------- peace shields ---------- */

    public long peaceShieldUntil(UUID teamId) {
        // Zero means no shield was ever applied, and since the current time is past zero,
        // isShielded then reports false. For example, a stored end time of 5000 with the clock at
        // 6000 is also not shielded.
        return peaceShieldUntil.getOrDefault(teamId, 0L);
    }

    public boolean isShielded(UUID teamId) {
        return peaceShieldUntil(teamId) > System.currentTimeMillis();
    }

    /**
     * Overwrites any earlier end time, even a later one.
     */
    public void applyPeaceShield(UUID teamId, long untilMillis) {
        peaceShieldUntil.put(teamId, untilMillis);
        m_77762_();
    }

    /* ---------- owed belly ---------- */

    public void addOwedBelly(UUID playerId, long amount) {
        // Adds to any amount already owed; for example, 200 owed plus 50 makes 250.
        owedBelly.merge(playerId, amount, Long::sum);
        m_77762_();
    }

    /** Removes and returns the belly owed to the player; 0 if none. */
    public long takeOwedBelly(UUID playerId) {
        Long amount = owedBelly.remove(playerId);
        // When nothing is removed, nothing changed, so the data is not marked dirty.
        if (amount == null) return 0L;
        m_77762_();
        return amount;
    }

    /* ---------- persistence ---------- */

    public void markDirty() {
        m_77762_();
        pruneHistory();
    }

    /**
     * Keeps only the newest finished wars by declaration time; open wars are never removed. For
     * example, 53 resolved or cancelled wars are sorted oldest first and the first three are
     * dropped, leaving 50.
     */
    private void pruneHistory() {
        List<SiegeWar> finished = new ArrayList<>();
        for (SiegeWar war : wars.values()) {
            if (war.phase == SiegePhase.RESOLVED || war.phase == SiegePhase.CANCELLED) {
                finished.add(war);
            }
        }
        if (finished.size() <= MAX_RESOLVED_HISTORY) {
            return;
        }
        finished.sort((a, b) -> Long.compare(a.declaredAtMillis, b.declaredAtMillis));
        int toRemove = finished.size() - MAX_RESOLVED_HISTORY;
        for (int i = 0; i < toRemove; i++) {
            wars.remove(finished.get(i).id);
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag warList = new ListTag();
        for (SiegeWar war : wars.values()) {
            warList.add(war.save());
        }
        tag.m_128365_("wars", warList);

        CompoundTag shields = new CompoundTag();
        for (Map.Entry<UUID, Long> entry : peaceShieldUntil.entrySet()) {
            // The shield and owed maps are stored as compound tags keyed by the UUID string, which
            // load parses back with UUID.fromString.
            shields.m_128356_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_("peaceShields", shields);

        CompoundTag owed = new CompoundTag();
        for (Map.Entry<UUID, Long> entry : owedBelly.entrySet()) {
            owed.m_128356_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_("owedBelly", owed);
        return tag;
    }

    public static SiegeWarData load(CompoundTag tag) {
        SiegeWarData data = new SiegeWarData();
        for (var element : tag.m_128437_("wars", 10)) {
            SiegeWar war = SiegeWar.load((CompoundTag) element);
            data.wars.put(war.id, war);
        }
        CompoundTag shields = tag.m_128469_("peaceShields");
        for (String key : shields.m_128431_()) {
            data.peaceShieldUntil.put(UUID.fromString(key), shields.m_128454_(key));
        }
        CompoundTag owed = tag.m_128469_("owedBelly");
        for (String key : owed.m_128431_()) {
            data.owedBelly.put(UUID.fromString(key), owed.m_128454_(key));
        }
        return data;
    }
}
