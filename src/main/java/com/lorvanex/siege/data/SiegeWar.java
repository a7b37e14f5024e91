/*
 * Models one siege from declaration to its end. Its identity, teams, chunks and wagers are fixed,
 * while the phase, prep deadline, clash details, participants and fired reminders change as it
 * runs. A new war always starts in PREP, and SiegeWarData stores each war by id. load rebuilds a
 * war through the constructor, then overwrites the phase and restores the mutable fields, so a
 * reloaded war keeps its phase instead of restarting in PREP. The sets are linked, so their order
 * survives a round trip.
 */
package com.lorvanex.siege.data;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * One declared siege between an attacking and a defending team.
 * Persisted within {@link SiegeWarData}.
 */
public final class SiegeWar {

    public final UUID id;
    public final UUID attackerTeamId;
    public final UUID defenderTeamId;
    public final UUID declaredBy;

    /** The dimension of the besieged chunks. */
    public final ResourceKey<Level> dimension;

    /** Packed keys of the chunks under siege. */
    public final Set<Long> chunkKeys;

    /** Wagered amounts. */
    public final long bellyWager;
    public final int powerWager;

    public final long declaredAtMillis;
    /** When the prep phase ends. */
    public long prepEndsAtMillis;

    /**
     * The constructor sets this to PREP; later changes come from outside this class. SiegeWarData
     * uses it to tell open wars from finished ones.
     */
    public SiegePhase phase;

    /** Name of the clash; null if unset. */
    public String clashName;

    /**
     * Stays zero until it is set elsewhere, and is saved and reloaded as-is.
     */
    public long activeClashStartedAtMillis;

    /** Participants on each side. */
    public final Set<UUID> attackerParticipants = new LinkedHashSet<>();
    public final Set<UUID> defenderParticipants = new LinkedHashSet<>();

    /** Reminder marks already fired for this war. */
    public final Set<Integer> firedReminders = new LinkedHashSet<>();

    public SiegeWar(UUID id, UUID attackerTeamId, UUID defenderTeamId, UUID declaredBy,
                    ResourceKey<Level> dimension, Set<Long> chunkKeys,
                    long bellyWager, int powerWager, long declaredAtMillis, long prepEndsAtMillis) {
        this.id = id;
        this.attackerTeamId = attackerTeamId;
        this.defenderTeamId = defenderTeamId;
        this.declaredBy = declaredBy;
        this.dimension = dimension;
        // Copies the given keys into a new set, so later changes to the caller's set do not alter
        // this war.
        this.chunkKeys = new LinkedHashSet<>(chunkKeys);
        this.bellyWager = bellyWager;
        this.powerWager = powerWager;
        this.declaredAtMillis = declaredAtMillis;
        this.prepEndsAtMillis = prepEndsAtMillis;
        this.phase = SiegePhase.PREP;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("id", id);
        tag.m_128362_("attackerTeamId", attackerTeamId);
        tag.m_128362_("defenderTeamId", defenderTeamId);
        tag.m_128362_("declaredBy", declaredBy);
        tag.m_128359_("dimension", dimension.m_135782_().toString());

        ListTag chunks = new ListTag();
        for (long key : chunkKeys) {
            chunks.add(LongTag.m_128882_(key));
        }
        tag.m_128365_("chunkKeys", chunks);

        tag.m_128356_("bellyWager", bellyWager);
        tag.m_128405_("powerWager", powerWager);
        tag.m_128356_("declaredAtMillis", declaredAtMillis);
        tag.m_128356_("prepEndsAtMillis", prepEndsAtMillis);
        tag.m_128359_("phase", phase.name());
        // The key is written only when a name exists, and load reads it only when present, so a
        // null name stays null after reloading.
        if (clashName != null) tag.m_128359_("clashName", clashName);
        tag.m_128356_("activeClashStartedAtMillis", activeClashStartedAtMillis);

        tag.m_128365_("attackerParticipants", uuidList(attackerParticipants));
        tag.m_128365_("defenderParticipants", uuidList(defenderParticipants));

        ListTag reminders = new ListTag();
        for (int mark : firedReminders) {
            reminders.add(IntTag.m_128679_(mark));
        }
        tag.m_128365_("firedReminders", reminders);
        return tag;
    }

    public static SiegeWar load(CompoundTag tag) {
        Set<Long> chunkKeys = new LinkedHashSet<>();
        // Reads the list as long elements, matching the LongTag entries that save writes.
        for (var element : tag.m_128437_("chunkKeys", 4)) {
            chunkKeys.add(((LongTag) element).m_7046_());
        }

        ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(tag.m_128461_("dimension")));

        SiegeWar war = new SiegeWar(
                tag.m_128342_("id"),
                tag.m_128342_("attackerTeamId"),
                tag.m_128342_("defenderTeamId"),
                tag.m_128342_("declaredBy"),
                dim,
                chunkKeys,
                tag.m_128454_("bellyWager"),
                tag.m_128451_("powerWager"),
                tag.m_128454_("declaredAtMillis"),
                tag.m_128454_("prepEndsAtMillis"));
        // valueOf needs the exact constant name written by phase.name() and throws
        // IllegalArgumentException on any other name, so renaming a SiegePhase constant breaks
        // loading of saved wars.
        war.phase = SiegePhase.valueOf(tag.m_128461_("phase"));
        if (tag.m_128441_("clashName")) war.clashName = tag.m_128461_("clashName");
        war.activeClashStartedAtMillis = tag.m_128454_("activeClashStartedAtMillis");

        war.attackerParticipants.addAll(readUuidList(tag.m_128437_("attackerParticipants", 8)));
        war.defenderParticipants.addAll(readUuidList(tag.m_128437_("defenderParticipants", 8)));

        for (var element : tag.m_128437_("firedReminders", 3)) {
            war.firedReminders.add(((IntTag) element).m_7047_());
        }
        return war;
    }

    /**
     * UUIDs go into the list as their string form, which readUuidList parses back with
     * UUID.fromString.
     */
    private static ListTag uuidList(Set<UUID> uuids) {
        ListTag list = new ListTag();
        for (UUID uid : uuids) {
            list.add(StringTag.m_129297_(uid.toString()));
        }
        return list;
    }

    private static Set<UUID> readUuidList(ListTag list) {
        Set<UUID> uuids = new LinkedHashSet<>();
        for (var element : list) {
            uuids.add(UUID.fromString(element.m_7916_()));
        }
        return uuids;
    }
}
