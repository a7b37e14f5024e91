package com.lorvanex.siege.manager;

import com.lorvanex.siege.CttSiege;
import com.lorvanex.siege.config.SiegeConfig;
import com.lorvanex.siege.data.SiegePhase;
import com.lorvanex.siege.data.SiegeWar;
import com.lorvanex.siege.data.SiegeWarData;
import com.lorvanex.siege.integration.TurfWeaponsBridge;
import com.crafttaleclash.ClashManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.drqonic.crafttaleteams.api.PowerData;
import me.drqonic.crafttaleteams.api.teams.ChunkClaim;
import me.drqonic.crafttaleteams.api.teams.Member;
import me.drqonic.crafttaleteams.api.teams.RelationType;
import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.PlayersWorldData;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.api.enums.StatChangeSource;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.IEntityStats;

/**
 * Singleton that runs the siege lifecycle: a target is marked, declared with an escrowed wager,
 * goes through a prep phase with reminders, starts a clash, and is resolved. Pending marks and
 * deferral notices live only in memory.
 */
public final class SiegeManager {

    private static final SiegeManager INSTANCE = new SiegeManager();

    public static SiegeManager get() { return INSTANCE; }

    // =====================================================================
    // In-memory state (not persisted -- pending marks are lost on restart).
    // =====================================================================

    private final Map<UUID, PendingTarget> pendingTargets = new ConcurrentHashMap<>();

    /** Wars we've already sent a "deferred" notice for, so the once-per-second
     * retry loop doesn't spam chat while it's waiting on a free clash arena. */
    private final Set<UUID> deferralNotified = ConcurrentHashMap.newKeySet();

    private int tickCounter = 0;

    private SiegeManager() {}

    // =====================================================================
    // Tick (lifecycle state machine)
    // =====================================================================

    public void tick(MinecraftServer server) {
        tickCounter++;
        // tick() is counted in server ticks. Every 20th call, about once per second at 20 ticks
        // per second, does the real work.
        if (tickCounter % 20 != 0) return; // ~1s
        long now = System.currentTimeMillis();

        // Expire stale pending target marks.
        pendingTargets.entrySet().removeIf(e -> e.getValue().expiresAtMillis() < now);

        SiegeWarData warData = SiegeWarData.get(server);

        // --- Handle prep-phase reminders and auto-start ---
        for (SiegeWar war : new ArrayList<>(warData.warsInPrep())) {
            handlePrepReminders(server, war, now);
            if (now >= war.prepEndsAtMillis) {
                attemptStartClash(server, warData, war, now);
            }
        }

        // --- Safety net: if the clash never reported back, a siege rolling
        // over the configured timeout resolves as a defender win by default.
        // The clash itself isn't torn down here -- it keeps running as its
        // own separate reward event; this siege just doesn't stall forever. ---
        SiegeWar active = warData.getActiveWar();
        // Only the single war returned by getActiveWar() is checked for the timeout.
        if (active != null) {
            // Minutes to milliseconds in long arithmetic. Example: 30 minutes gives 1,800,000 ms.
            long timeoutMillis = SiegeConfig.ACTIVE_CLASH_TIMEOUT_MINUTES.get() * 60_000L;
            if (now - active.activeClashStartedAtMillis > timeoutMillis) {
                CttSiege.LOGGER.info("[CttSiege] Siege {} hit the {}-minute active timeout -- resolving as a defender win.",
                        active.id, SiegeConfig.ACTIVE_CLASH_TIMEOUT_MINUTES.get());
                broadcastToParticipants(server, active,
                        ChatFormatting.RED + "[Siege] " + ChatFormatting.GRAY + "The siege has run past its time limit -- the defenders hold by default! "
                                + "(The clash battle itself continues for its own separate reward.)");
                resolveWar(server, warData, active, false);
            }
        }
    }

    // =====================================================================
    // Target marking and declaration
    // =====================================================================

    /**
     * Player has drag-selected a rectangle on the worldmap. Validates
     * ownership/eligibility, stores a pending target, and prompts them to
     * /siege declare. Marks nothing to disk yet.
     */
    public void markTarget(ServerPlayer player, ResourceLocation dimensionLoc,
                           int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        MinecraftServer server = player.f_8924_;
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) { fail(player, "Team data is not available."); return; }

        Team attackerTeam = data.getTeamWithMember(player.m_20148_());
        if (attackerTeam == null) { fail(player, "You are not in a team."); return; }
        if (!attackerTeam.isModerator(player.m_20148_())) {
            fail(player, "Only your team's owner or a moderator can mark a siege target."); return;
        }

        ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimensionLoc);
        ServerLevel level = server.m_129880_(dimKey);
        if (level == null) { fail(player, "Unknown dimension."); return; }

        // Normalize so packets with min/max swapped still work.
        int lowX = Math.min(minChunkX, maxChunkX);
        int highX = Math.max(minChunkX, maxChunkX);
        int lowZ = Math.min(minChunkZ, maxChunkZ);
        int highZ = Math.max(minChunkZ, maxChunkZ);

        long spanX = (long) highX - lowX + 1;
        long spanZ = (long) highZ - lowZ + 1;
        // Each span is at most about 2^32, so the sizes are checked before multiplying. If either
        // exceeds Integer.MAX_VALUE, the count is pinned to Long.MAX_VALUE, which always fails the
        // cap. Otherwise the product fits in a long. Example: chunks -5..5 by 0..3 gives 11 x 4 =
        // 44.
        long rawCount = (spanX > Integer.MAX_VALUE || spanZ > Integer.MAX_VALUE)
                ? Long.MAX_VALUE
                : spanX * spanZ;
        int maxTarget = SiegeConfig.MAX_TARGET_CHUNKS.get();
        if (rawCount > maxTarget) {
            fail(player, "That selection covers " + rawCount + " chunks -- a siege target can cover at most " + maxTarget + ".");
            return;
        }

        // Build a claim index so each candidate chunk can be checked against
        // the canonical TeamsWorldData ownership source in O(1).
        Map<Long, Team> ownerIndex = new HashMap<>();
        for (Object teamObj : data.getTeams()) {
            Team t = (Team) teamObj;
            for (Object claimObj : t.getClaims()) {
                ChunkClaim c = (ChunkClaim) claimObj;
                // Dimensions are compared by reference, so a claim matches only when its key is
                // the same instance as dimKey.
                if (c.getDimension() == dimKey) {
                    // If two teams list the same chunk, the team iterated later wins in the index.
                    ownerIndex.put(chunkKey(c.getXChunk(), c.getZChunk()), t);
                }
            }
        }

        Team defenderTeam = null;
        Set<Long> claimedKeys = new LinkedHashSet<>();
        // Long loop counters keep x++ from wrapping when highX is Integer.MAX_VALUE, which would
        // otherwise loop forever. The casts back to int are exact because x stays within [lowX,
        // highX].
        for (long x = lowX; x <= highX; x++) {
            for (long z = lowZ; z <= highZ; z++) {
                long key = chunkKey((int) x, (int) z);
                Team owner = ownerIndex.get(key);
                // Unclaimed chunks inside the rectangle are skipped, so the chunk-count minimum
                // applies to claimed chunks only, not to the rectangle's area.
                if (owner == null) continue; // wilderness -- just not part of the valid selection
                if (defenderTeam == null) {
                    defenderTeam = owner;
                } else if (!defenderTeam.getUUID().equals(owner.getUUID())) {
                    fail(player, "That selection spans claims from more than one team -- mark a smaller area.");
                    return;
                }
                claimedKeys.add(key);
            }
        }

        if (defenderTeam == null) {
            fail(player, "That selection doesn't contain any claimed territory to attack."); return;
        }

        // Uranus holders are exempt from being sieged -- checked right at
        // target-marking so the attacker gets immediate feedback.
        if (TurfWeaponsBridge.isSiegeImmune(defenderTeam.getUUID())) {
            fail(player, "\"" + defenderTeam.getName() + "\" holds Uranus and cannot be sieged. Their land can still be overclaimed the ordinary way.");
            return;
        }

        if (defenderTeam.getUUID().equals(attackerTeam.getUUID())) {
            fail(player, "You can't siege your own team's territory."); return;
        }
        if (attackerTeam.getRelationshipWith(defenderTeam) == RelationType.ALLY) {
            fail(player, "You can't siege an allied team. Break the alliance first."); return;
        }

        int minTarget = SiegeConfig.MIN_TARGET_CHUNKS.get();
        if (claimedKeys.size() < minTarget) {
            fail(player, "That selection only contains " + claimedKeys.size() + " claimed chunk(s) belonging to \""
                    + defenderTeam.getName() + "\" -- a siege needs at least " + minTarget + ".");
            return;
        }

        // Busy and shield checks run after the selection is fully validated, and declare() repeats
        // them because state can change before confirmation.
        SiegeWarData warData = SiegeWarData.get(server);
        if (warData.isTeamBusy(attackerTeam.getUUID())) { fail(player, "Your team is already involved in a siege."); return; }
        if (warData.isTeamBusy(defenderTeam.getUUID())) { fail(player, "\"" + defenderTeam.getName() + "\" is already involved in a siege."); return; }
        if (warData.isShielded(attackerTeam.getUUID())) { fail(player, "Your team has a peace shield active and can't declare a siege yet."); return; }
        if (warData.isShielded(defenderTeam.getUUID())) { fail(player, "\"" + defenderTeam.getName() + "\" has a peace shield active and can't be targeted yet."); return; }

        // Require at least one defender member to be online right now before
        // the target mark can progress to wager-setting.
        if (!hasOnlineMember(server, defenderTeam)) {
            fail(player, "\"" + defenderTeam.getName() + "\" needs at least one member online to be sieged.");
            return;
        }

        int expiryMin = SiegeConfig.TARGET_MARK_EXPIRY_MINUTES.get();
        pendingTargets.put(player.m_20148_(), new PendingTarget(
                dimKey, defenderTeam.getUUID(), defenderTeam.getName(), claimedKeys,
                System.currentTimeMillis() + expiryMin * 60_000L));

        player.m_213846_(Component.m_237113_(
                ChatFormatting.GOLD + "[Siege] " + ChatFormatting.YELLOW + "Marked " + ChatFormatting.WHITE + claimedKeys.size()
                        + ChatFormatting.YELLOW + " chunk(s) belonging to \"" + defenderTeam.getName() + "\" as your siege target. "
                        + "Use " + ChatFormatting.WHITE + "/siege declare <belly-per-chunk> <power-per-chunk>"
                        + ChatFormatting.YELLOW + " within " + expiryMin + " minute(s) to confirm -- wagers are "
                        + "multiplied by " + ChatFormatting.WHITE + claimedKeys.size()
                        + ChatFormatting.YELLOW + " chunk(s)."));
    }

    /**
     * Finalizes the pending target into a real war. Both wagers are per-chunk
     * amounts, multiplied across the declared chunk count to form the total
     * actually wagered.
     */
    public void declare(ServerPlayer player, long bellyPerChunk, int powerPerChunk) {
        MinecraftServer server = player.f_8924_;
        // One pending mark per player, keyed by player UUID; a new mark replaces the old. The
        // pending mark survives most failures so the player can retry with other wagers. It is
        // dropped only on expiry, a vanished defender team, immunity, or success.
        PendingTarget pending = pendingTargets.get(player.m_20148_());
        if (pending == null || pending.expiresAtMillis() < System.currentTimeMillis()) {
            pendingTargets.remove(player.m_20148_());
            fail(player, "You don't have a pending siege target. Right-click-drag a rival team's territory on the worldmap and select \"Mark Siege Target\" first.");
            return;
        }
        if (bellyPerChunk < 0 || powerPerChunk < 0) { fail(player, "Wagers can't be negative."); return; }

        long minBelly = SiegeConfig.MIN_BELLY_WAGER.get();
        long maxBelly = SiegeConfig.MAX_BELLY_WAGER.get();
        int minPower = SiegeConfig.MIN_POWER_WAGER.get();
        int maxPower = SiegeConfig.MAX_POWER_WAGER.get();
        if (bellyPerChunk < minBelly) {
            fail(player, "The belly wager must be at least " + String.format("%,d", minBelly) + " per chunk.");
            return;
        }
        if (bellyPerChunk > maxBelly) {
            fail(player, "The belly wager can't exceed " + String.format("%,d", maxBelly) + " per chunk.");
            return;
        }
        if (powerPerChunk < minPower) {
            fail(player, "The power wager must be at least " + minPower + " per chunk.");
            return;
        }
        if (powerPerChunk > maxPower) {
            fail(player, "The power wager can't exceed " + maxPower + " per chunk.");
            return;
        }

        // Scale by the declared chunk count -- a bigger siege costs more to declare.
        int chunkCount = pending.chunkKeys().size();
        long bellyWager;
        int powerWager;
        try {
            // Wagers are validated per chunk above and scaled here. Example: 1,000 belly and 50
            // power per chunk over 12 chunks gives 12,000 belly and 600 power. multiplyExact and
            // toIntExact reject totals that overflow a long or an int instead of wrapping.
            bellyWager = Math.multiplyExact(bellyPerChunk, chunkCount);
            powerWager = Math.toIntExact(Math.multiplyExact((long) powerPerChunk, chunkCount));
        } catch (ArithmeticException e) {
            fail(player, "That wager is too large once multiplied across " + chunkCount + " chunks. Use a smaller per-chunk amount.");
            return;
        }

        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) { fail(player, "Team data is not available."); return; }
        Team attackerTeam = data.getTeamWithMember(player.m_20148_());
        if (attackerTeam == null) { fail(player, "You are not in a team."); return; }
        if (!attackerTeam.isModerator(player.m_20148_())) {
            fail(player, "Only your team's owner or a moderator can declare a siege."); return;
        }

        Team defenderTeam = data.getTeamByUUID(pending.defenderTeamId());
        if (defenderTeam == null) {
            pendingTargets.remove(player.m_20148_());
            fail(player, "That team no longer exists. Mark a new target."); return;
        }

        // Re-check Uranus immunity against the current holder, not just at
        // target-mark time -- it may have changed hands since marking.
        if (TurfWeaponsBridge.isSiegeImmune(defenderTeam.getUUID())) {
            pendingTargets.remove(player.m_20148_());
            fail(player, "\"" + defenderTeam.getName() + "\" holds Uranus. They cannot be sieged -- but their land can still be overclaimed the ordinary way.");
            return;
        }

        SiegeWarData warData = SiegeWarData.get(server);
        // Re-check all eligibility here -- state may have changed since marking.
        if (warData.isTeamBusy(attackerTeam.getUUID())) { fail(player, "Your team is already involved in a siege."); return; }
        if (warData.isTeamBusy(defenderTeam.getUUID())) { fail(player, "\"" + defenderTeam.getName() + "\" is already involved in a siege."); return; }
        if (warData.isShielded(attackerTeam.getUUID())) { fail(player, "Your team has a peace shield active."); return; }
        if (warData.isShielded(defenderTeam.getUUID())) { fail(player, "\"" + defenderTeam.getName() + "\" has a peace shield active and can't be targeted yet."); return; }
        if (!hasOnlineMember(server, defenderTeam)) {
            fail(player, "\"" + defenderTeam.getName() + "\" needs at least one member online to be sieged -- try again once someone from their team logs in.");
            return;
        }

        // Escrow the belly wager immediately (checked against the total, not
        // the per-chunk amount). The power stake is only taken at resolution,
        // capped by what the losing team actually has -- see resolveWar().
        if (bellyWager > 0) {
            long[] belly = {0};
            // If the player has no stats capability, belly stays 0, so any positive wager fails
            // the affordability check below.
            player.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats -> belly[0] = stats.getBelly());
            if (belly[0] < bellyWager) {
                fail(player, "You only have " + String.format("%,d", belly[0]) + " belly -- "
                        + String.format("%,d", bellyPerChunk) + "/chunk x " + chunkCount + " chunk(s) = "
                        + String.format("%,d", bellyWager) + " total, which you can't afford.");
                return;
            }
            // The belly is taken before the war is recorded. Every later path that ends the war
            // returns it through alterBelly or the owed-belly ledger.
            player.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats ->
                    stats.alterBelly(-bellyWager, StatChangeSource.QUEST));
        }

        long now = System.currentTimeMillis();
        int prepMinutes = SiegeConfig.PREP_PHASE_MINUTES.get();
        SiegeWar war = new SiegeWar(UUID.randomUUID(), attackerTeam.getUUID(), defenderTeam.getUUID(),
                player.m_20148_(), pending.dimension(), pending.chunkKeys(),
                bellyWager, powerWager,
                now, now + prepMinutes * 60_000L);
        warData.addWar(war);
        pendingTargets.remove(player.m_20148_());

        String wagerNote = (bellyWager > 0 || powerWager > 0)
                ? ChatFormatting.GRAY + " Wagered: " + ChatFormatting.WHITE + String.format("%,d", bellyWager)
                        + ChatFormatting.GRAY + " belly (" + ChatFormatting.WHITE + String.format("%,d", bellyPerChunk) + ChatFormatting.GRAY + "/chunk), "
                        + ChatFormatting.WHITE + powerWager + ChatFormatting.GRAY + " power ("
                        + ChatFormatting.WHITE + powerPerChunk + ChatFormatting.GRAY + "/chunk)."
                : "";
        String msg = "" + ChatFormatting.DARK_RED + ChatFormatting.BOLD + "[SIEGE] "
                + ChatFormatting.RED + "\"" + attackerTeam.getName() + "\" has declared war on \"" + defenderTeam.getName() + "\"! "
                + ChatFormatting.YELLOW + war.chunkKeys.size() + " chunk(s) are at stake. "
                + ChatFormatting.GRAY + "Battle begins in " + prepMinutes + " minute(s)." + wagerNote;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) sp.m_213846_(Component.m_237113_(msg));
        CttSiege.LOGGER.info("[CttSiege] Siege declared: {} attacking {} for {} chunks (belly={}, power={})",
                attackerTeam.getName(), defenderTeam.getName(), war.chunkKeys.size(), bellyWager, powerWager);
    }

    /** /siege cancel -- only allowed while still in the prep phase. */
    public void cancel(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) { fail(player, "Team data is not available."); return; }
        Team team = data.getTeamWithMember(player.m_20148_());
        if (team == null) { fail(player, "You are not in a team."); return; }
        if (!team.isModerator(player.m_20148_())) {
            fail(player, "Only your team's owner or a moderator can cancel a siege."); return;
        }

        SiegeWarData warData = SiegeWarData.get(server);
        SiegeWar war = null;
        // Only the attacking team can cancel, and the first of its prep-phase wars is the one
        // cancelled.
        for (SiegeWar w : warData.warsInPrep()) {
            if (w.attackerTeamId.equals(team.getUUID())) { war = w; break; }
        }
        if (war == null) { fail(player, "Your team doesn't have a siege in the prep phase to cancel."); return; }

        if (war.bellyWager > 0) {
            // The refund goes to the original declarer, not to whoever runs the cancel. If they
            // are offline it is queued for their next login.
            ServerPlayer declarer = server.m_6846_().m_11259_(war.declaredBy);
            if (declarer != null) {
                long refund = war.bellyWager;
                declarer.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats ->
                        stats.alterBelly(refund, StatChangeSource.QUEST));
            } else {
                warData.addOwedBelly(war.declaredBy, war.bellyWager);
                CttSiege.LOGGER.warn("[CttSiege] Siege {} cancelled while declarer offline -- {} belly is refunded at their next login.",
                        war.id, war.bellyWager);
            }
        }
        war.phase = SiegePhase.CANCELLED;
        warData.markDirty();
        player.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Siege] " + ChatFormatting.YELLOW + "Siege cancelled. Wager refunded."));
    }

    /** Call when a player logs in: pays back escrowed belly refunded while they were offline. */
    public void onPlayerLogin(ServerPlayer player) {
        // takeOwedBelly is used so belly queued while the player was offline is paid once at
        // login.
        long owed = SiegeWarData.get(player.f_8924_).takeOwedBelly(player.m_20148_());
        if (owed > 0) {
            player.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats ->
                    stats.alterBelly(owed, StatChangeSource.QUEST));
        }
    }

    // =====================================================================
    // Lifecycle helpers
    // =====================================================================

    private void handlePrepReminders(MinecraftServer server, SiegeWar war, long now) {
        // Rounded up, so 4 minutes 1 second left counts as 5 and a 5-minute reminder fires then.
        // After prep ends the value is 0 or negative, and every mark has already fired.
        int minutesLeft = (int) Math.ceil((war.prepEndsAtMillis - now) / 60_000.0);
        List<? extends Integer> marks = SiegeConfig.PREP_REMINDER_MINUTES.get();
        int prepMinutes = SiegeConfig.PREP_PHASE_MINUTES.get();
        for (Integer mark : marks) {
            if (mark >= prepMinutes) continue; // no point reminding at T-15 for a 15-min prep
            // firedReminders keeps each mark from firing twice. If several marks have been passed,
            // for example after a stall, they all fire in the same pass.
            if (minutesLeft <= mark && !war.firedReminders.contains(mark)) {
                war.firedReminders.add(mark);
                String timeStr = mark == 1 ? "1 minute" : (mark + " minutes");
                String text = ChatFormatting.GOLD + "[Siege] " + ChatFormatting.YELLOW
                        + "The battle for " + describeWar(server, war) + " begins in " + ChatFormatting.WHITE + timeStr + ChatFormatting.YELLOW + "!";
                broadcastToParticipants(server, war, text);
                if (Boolean.TRUE.equals(SiegeConfig.TITLES_ENABLED.get()) || Boolean.TRUE.equals(SiegeConfig.SOUNDS_ENABLED.get())) {
                    for (ServerPlayer sp : reminderRecipients(server, war)) {
                        if (Boolean.TRUE.equals(SiegeConfig.TITLES_ENABLED.get())) {
                            sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                                    Component.m_237113_(ChatFormatting.DARK_RED + "SIEGE IN " + timeStr.toUpperCase(Locale.ROOT))));
                        }
                        if (Boolean.TRUE.equals(SiegeConfig.SOUNDS_ENABLED.get())) {
                            sp.m_6330_(SoundEvents.f_12355_.m_203334_(), SoundSource.NEUTRAL, 1.0f, 1.0f);
                        }
                    }
                }
            }
        }
    }

    private List<ServerPlayer> reminderRecipients(MinecraftServer server, SiegeWar war) {
        TeamsWorldData data = TeamsWorldData.get();
        List<ServerPlayer> result = new ArrayList<>();
        if (data == null) return result;
        Team attacker = data.getTeamByUUID(war.attackerTeamId);
        Team defender = data.getTeamByUUID(war.defenderTeamId);
        if (attacker != null) result.addAll(onlinePlayersOf(server, attacker));
        if (defender != null) result.addAll(onlinePlayersOf(server, defender));
        return result;
    }

    private String describeWar(MinecraftServer server, SiegeWar war) {
        TeamsWorldData data = TeamsWorldData.get();
        String attackerName = "Unknown", defenderName = "Unknown";
        if (data != null) {
            Team a = data.getTeamByUUID(war.attackerTeamId);
            Team d = data.getTeamByUUID(war.defenderTeamId);
            if (a != null) attackerName = a.getName();
            if (d != null) defenderName = d.getName();
        }
        return "\"" + attackerName + "\" vs \"" + defenderName + "\"";
    }

    private void attemptStartClash(MinecraftServer server, SiegeWarData warData, SiegeWar war, long now) {
        TeamsWorldData teamData = TeamsWorldData.get();
        if (teamData == null) return;
        Team attackerTeam = teamData.getTeamByUUID(war.attackerTeamId);
        Team defenderTeam = teamData.getTeamByUUID(war.defenderTeamId);
        if (attackerTeam == null || defenderTeam == null) {
            // One side vanished somehow -- nothing meaningful to fight over, void the war.
            CttSiege.LOGGER.warn("[CttSiege] Siege {} cannot start -- one of the teams no longer exists. Cancelling.", war.id);
            // Same refund rule as cancel(): the declarer gets the escrow now, or at next login if
            // offline.
            if (war.bellyWager > 0) {
                ServerPlayer declarer = server.m_6846_().m_11259_(war.declaredBy);
                if (declarer != null) {
                    declarer.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats ->
                            stats.alterBelly(war.bellyWager, StatChangeSource.QUEST));
                } else {
                    warData.addOwedBelly(war.declaredBy, war.bellyWager);
                }
            }
            war.phase = SiegePhase.CANCELLED;
            warData.markDirty();
            return;
        }

        boolean includeAllies = Boolean.TRUE.equals(SiegeConfig.INCLUDE_ALLIES_IN_BATTLE.get());
        Set<UUID> attackerRoster = new LinkedHashSet<>(onlinePlayersUuidsOf(server, attackerTeam, includeAllies));
        Set<UUID> defenderRoster = new LinkedHashSet<>(onlinePlayersUuidsOf(server, defenderTeam, includeAllies));

        // A direct member of one side who got pulled onto the other side's
        // roster through an alliance is removed from that other side.
        Set<UUID> attackerOwnMembers = directMemberUuids(attackerTeam);
        Set<UUID> defenderOwnMembers = directMemberUuids(defenderTeam);
        // The order of these two passes matters. Each side first drops the other side's own
        // members who arrived only through an alliance. Only then are players still on both
        // rosters removed from both. Doing the shared-removal pass first would strip a team's own
        // members from their own side too.
        defenderRoster.removeIf(u -> attackerOwnMembers.contains(u) && !defenderOwnMembers.contains(u));
        attackerRoster.removeIf(u -> defenderOwnMembers.contains(u) && !attackerOwnMembers.contains(u));

        // Anyone still on both rosters (allied to both sides) takes no side
        // and is pulled out of both.
        Set<UUID> sharedAllies = new HashSet<>(attackerRoster);
        // Whoever remains on both rosters at this point is allied to both teams without being a
        // direct member of either, so they take no side.
        sharedAllies.retainAll(defenderRoster);
        if (!sharedAllies.isEmpty()) {
            attackerRoster.removeAll(sharedAllies);
            defenderRoster.removeAll(sharedAllies);
        }
        war.attackerParticipants.addAll(attackerRoster);
        war.defenderParticipants.addAll(defenderRoster);

        if (attackerRoster.isEmpty() && defenderRoster.isEmpty()) {
            // Neither side has anyone online when the prep phase ends --
            // defenders hold by default.
            broadcastToParticipants(server, war,
                    ChatFormatting.RED + "[Siege] " + ChatFormatting.GRAY + "Neither side had anyone online when the prep phase ended -- defenders hold by default.");
            resolveWar(server, warData, war, false);
            return;
        }
        // Empty rosters are handled before the arena check, so a side with nobody online resolves
        // the war even while another clash holds the arena.
        if (attackerRoster.isEmpty() || defenderRoster.isEmpty()) {
            // One whole side is absent at the end of the prep phase: the other
            // side wins by default, and land transfers if the defenders are
            // the ones missing.
            boolean attackerWins = !attackerRoster.isEmpty(); // no attackers => defender wins; no defenders => attackers win
            broadcastToParticipants(server, war,
                    attackerWins
                            ? ChatFormatting.GOLD + "[Siege] " + ChatFormatting.YELLOW + "The defenders had nobody online when the prep phase ended -- the attackers take the land by default!"
                            : ChatFormatting.RED + "[Siege] " + ChatFormatting.GRAY + "The attackers had nobody online when the prep phase ended -- defenders win by default!");
            resolveWar(server, warData, war, attackerWins);
            return;
        }

        ClashManager cm = ClashManager.get();
        if (cm.isClashActive()) {
            // Arena busy -- retried on the next once-per-second pass of tick().
            if (deferralNotified.add(war.id)) {
                broadcastToParticipants(server, war, ChatFormatting.GOLD + "[Siege] " + ChatFormatting.YELLOW
                        + "Prep phase is over, but another clash is using the arena -- the siege battle will start as soon as it's free.");
            }
            return;
        }
        deferralNotified.remove(war.id);

        // The clash name is "siege-" plus the first 8 characters of the war id.
        String clashName = "siege-" + war.id.toString().substring(0, 8);
        // The attacker roster is non-empty here, so next() cannot fail. The declarer runs the
        // lobby if they are online on the roster; otherwise the first attacker in roster order
        // does.
        UUID creator = attackerRoster.contains(war.declaredBy) ? war.declaredBy : attackerRoster.iterator().next();
        if (!cm.createPrivateClash(clashName, creator, false)) {
            CttSiege.LOGGER.warn("[CttSiege] Siege {} could not create its private clash '{}' -- will retry.", war.id, clashName);
            // A failed create or start leaves the war in prep, so the next once-per-second pass of
            // tick() tries again.
            return;
        }
        for (UUID uid : attackerRoster) {
            // The creator already owns the lobby and is not invited to it.
            if (uid.equals(creator)) continue;
            cm.invitePlayerToPrivateClash(clashName, creator, uid);
            cm.joinPrivateClash(clashName, uid);
        }
        for (UUID uid : defenderRoster) {
            if (uid.equals(creator)) continue;
            cm.invitePlayerToPrivateClash(clashName, creator, uid);
            cm.joinPrivateClash(clashName, uid);
        }
        boolean started = cm.startPrivateClash(server, clashName, creator);
        if (!started) {
            // e.g. no safe zone saved yet, or not enough players online.
            // Leave the unstarted lobby and retry on a later tick.
            cm.leavePrivateClash(creator);
            CttSiege.LOGGER.warn("[CttSiege] Siege {} failed to start its clash (no safe zone / not enough online?) -- will retry.", war.id);
            return;
        }

        war.phase = SiegePhase.ACTIVE;
        war.clashName = clashName;
        war.activeClashStartedAtMillis = now;
        war.attackerParticipants.addAll(attackerRoster);
        war.defenderParticipants.addAll(defenderRoster);
        warData.markDirty();

        broadcastToParticipants(server, war,
                "" + ChatFormatting.DARK_RED + ChatFormatting.BOLD + "[SIEGE] " + ChatFormatting.RED
                        + "The battle for " + describeWar(server, war) + " has begun!");
    }

    /**
     * Called when a clash ends. {@code survivors} is the set of players still
     * standing at the end; if no siege is active the call is ignored.
     */
    public void onClashEnded(MinecraftServer server, Set<UUID> survivors) {
        SiegeWarData warData = SiegeWarData.get(server);
        SiegeWar war = warData.getActiveWar();
        if (war == null) return; // a non-siege clash ended -- ignore

        boolean attackerWon;
        if (survivors.isEmpty()) {
            // No one walks away at all -- defenders hold by default.
            attackerWon = false;
        } else {
            // The attackers win if any of this war's own attacker participants survived.
            attackerWon = survivors.stream().anyMatch(war.attackerParticipants::contains);
        }

        resolveWar(server, warData, war, attackerWon);
    }

    private void resolveWar(MinecraftServer server, SiegeWarData warData, SiegeWar war, boolean attackerWon) {
        TeamsWorldData data = TeamsWorldData.get();
        // If team data is unavailable, both teams are treated as gone. No land, power, captive
        // release or peace shield is applied, but the belly wager is still settled.
        Team attackerTeam = data == null ? null : data.getTeamByUUID(war.attackerTeamId);
        Team defenderTeam = data == null ? null : data.getTeamByUUID(war.defenderTeamId);

        int chunksHandedOver = 0;
        if (attackerWon && attackerTeam != null && defenderTeam != null) {
            ServerLevel level = server.m_129880_(war.dimension);
            if (level != null) {
                for (long key : war.chunkKeys) {
                    int cx = unpackX(key);
                    int cz = unpackZ(key);
                    BlockPos pos = chunkCenterPos(cx, cz);
                    // Ownership is looked up again per chunk at resolution. Chunks the defender no
                    // longer holds are skipped and not counted in chunksHandedOver.
                    Team owner = data.getTeamByClaim(level, pos);
                    // Only transfer chunks still actually held by the defender
                    // (may have changed hands via other mechanics since mark-time).
                    if (owner != null && owner.getUUID().equals(defenderTeam.getUUID())) {
                        ChunkClaim existing = data.getClaim(level, pos);
                        // The defender's claim is removed before the attacker's is added, so the
                        // chunk is never listed under both teams.
                        if (existing != null) defenderTeam.removeClaim(existing);
                        attackerTeam.addClaim(war.dimension, cx, cz);
                        chunksHandedOver++;
                    }
                }
            }
        }

        // The escrowed belly wager goes back to the declarer on an attacker
        // win (at their next login if offline), or is split among the online
        // defender participants on a loss.
        long bellyPaidOut = 0;
        if (war.bellyWager > 0) {
            // On an attacker win the whole wager goes to the declarer alone. On a defender win it
            // is split across defender participants who are online now.
            Set<UUID> paySide = attackerWon ? Set.of(war.declaredBy) : war.defenderParticipants;
            List<ServerPlayer> online = new ArrayList<>();
            for (UUID uid : paySide) {
                ServerPlayer sp = server.m_6846_().m_11259_(uid);
                if (sp != null) online.add(sp);
            }
            if (!online.isEmpty()) {
                // Integer division. Example: 1,000 belly over 3 online defenders pays 333 each and
                // reports 999; the remainder of 1 is not paid out.
                long share = war.bellyWager / online.size();
                for (ServerPlayer sp : online) {
                    sp.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats ->
                            stats.alterBelly(share, StatChangeSource.QUEST));
                }
                bellyPaidOut = share * online.size();
            } else if (attackerWon) {
                warData.addOwedBelly(war.declaredBy, war.bellyWager);
            }
        }
        // The power stake pays out at resolution, not declaration. A losing
        // attacker forfeits what they can actually afford; a losing defender
        // never pays.
        int powerDrained = 0;
        // Power moves only from a losing attacker to the defender, and only when both teams still
        // exist.
        if (!attackerWon && war.powerWager > 0 && attackerTeam != null && defenderTeam != null) {
            powerDrained = transferTeamPower(attackerTeam, defenderTeam, war.powerWager);
        }

        // Winning attackers free their captives held inside the chunks they
        // just conquered.
        int captivesFreed = 0;
        if (attackerWon && attackerTeam != null) {
            captivesFreed = JailManager.get().freeCaptivesFor(server, attackerTeam.getUUID(), war.dimension, war.chunkKeys);
        }

        // Peace shields go to *both* sides regardless of outcome.
        if (attackerTeam != null) {
            // Shield length is hours x 3,600,000 ms. Example: 24 hours gives 86,400,000 ms from
            // now.
            warData.applyPeaceShield(attackerTeam.getUUID(), System.currentTimeMillis() + SiegeConfig.PEACE_SHIELD_HOURS.get() * 3_600_000L);
        }
        if (defenderTeam != null) {
            warData.applyPeaceShield(defenderTeam.getUUID(), System.currentTimeMillis() + SiegeConfig.PEACE_SHIELD_HOURS.get() * 3_600_000L);
        }

        war.phase = SiegePhase.RESOLVED;
        warData.markDirty();

        String winnerName = attackerWon
                ? (attackerTeam != null ? attackerTeam.getName() : "the attackers")
                : (defenderTeam != null ? defenderTeam.getName() : "the defenders");
        StringBuilder summary = new StringBuilder();
        summary.append(ChatFormatting.DARK_RED).append(ChatFormatting.BOLD)
                .append("[SIEGE] ").append(ChatFormatting.RESET)
                .append(ChatFormatting.YELLOW).append("\"").append(winnerName).append("\" ")
                .append(attackerWon ? "conquered" : "defended").append(" the territory!");
        if (chunksHandedOver > 0) {
            summary.append(ChatFormatting.GRAY).append(" ").append(chunksHandedOver).append(" chunk(s) changed hands.");
        }
        if (bellyPaidOut > 0) {
            summary.append(ChatFormatting.GRAY).append(" ").append(ChatFormatting.WHITE)
                    .append(String.format("%,d", bellyPaidOut)).append(ChatFormatting.GRAY).append(" belly paid out.");
        }
        if (powerDrained > 0) {
            summary.append(ChatFormatting.GRAY).append(" ").append(ChatFormatting.WHITE)
                    .append(powerDrained).append(ChatFormatting.GRAY).append(" power drained from the attackers.");
        }
        if (captivesFreed > 0) {
            summary.append(ChatFormatting.GRAY).append(" ").append(ChatFormatting.WHITE)
                    .append(captivesFreed).append(ChatFormatting.GRAY)
                    .append(captivesFreed == 1 ? " captive was freed!" : " captives were freed!");
        }
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            sp.m_213846_(Component.m_237113_(summary.toString()));
        }
        if (Boolean.TRUE.equals(SiegeConfig.TITLES_ENABLED.get()) || Boolean.TRUE.equals(SiegeConfig.SOUNDS_ENABLED.get())) {
            for (ServerPlayer sp : reminderRecipients(server, war)) {
                if (Boolean.TRUE.equals(SiegeConfig.TITLES_ENABLED.get())) {
                    sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                            Component.m_237113_((attackerWon ? ChatFormatting.RED : ChatFormatting.GREEN) + "SIEGE RESOLVED")));
                }
                if (Boolean.TRUE.equals(SiegeConfig.SOUNDS_ENABLED.get())) {
                    sp.m_6330_(SoundEvents.f_12563_, SoundSource.NEUTRAL, 0.6f, 1.0f);
                }
            }
        }
        CttSiege.LOGGER.info("[CttSiege] Siege {} resolved: attackerWon={}, chunksHandedOver={}, bellyPaidOut={}, powerDrained={}, captivesFreed={}", war.id, attackerWon, chunksHandedOver, bellyPaidOut, powerDrained, captivesFreed);
    }

    /**
     * Moves power from {@code from} team to {@code to} team, balancing
     * per-member on both sides -- the loser side loses power in proportion to
     * each member's share of the team total, and the winner side distributes
     * gains proportionally to each member's pre-win power, capped by each
     * member's remaining room below their max. Amount actually moved is capped
     * by what the loser side has -- won't drive losers below zero.
     *
     * Returns the amount drained from the loser (0 if the loser had no power at all).
     */
    private int transferTeamPower(Team from, Team to, int amount) {
        if (amount <= 0) return 0;
        PlayersWorldData playersData = PlayersWorldData.get();
        if (playersData == null) return 0;

        int fromTotal = from.getTotalPower();
        if (fromTotal <= 0) return 0;
        // The requested amount is capped at the loser's total. Example: 100 requested from a team
        // holding 80 takes at most 80.
        int actualAmount = Math.min(amount, fromTotal);

        // Snapshot loser members before modifying any power.
        List<Member> fromMembers = new ArrayList<>();
        for (Object o : from.getMembers()) fromMembers.add((Member) o);

        int drained = 0;
        for (Member m : fromMembers) {
            PowerData pd = playersData.getPlayerPowerData(m.getUUID());
            int memberPower = pd.getPower();
            if (memberPower <= 0) continue;
            // Each loser member pays a share weighted by their part of the team total, rounded.
            // Example: 10 to take from three members at 10 power each (total 30) gives round(3.33)
            // = 3 each, so 9 is drained rather than 10. The returned amount is what was actually
            // drained, not the amount requested.
            int share = (int) Math.round(actualAmount * ((double) memberPower / fromTotal));
            share = Math.min(share, memberPower); // can't go below zero
            if (share <= 0) continue;
            pd.alterPower(-share);
            drained += share;
        }
        if (drained <= 0) return 0;

        // Distribute gained power to the winner's members proportionally to
        // their pre-win power, measured before any of their gains are applied.
        List<Member> toMembers = new ArrayList<>();
        for (Object o : to.getMembers()) toMembers.add((Member) o);
        int toTotal = to.getTotalPower();
        if (toMembers.isEmpty()) return drained; // nobody to distribute to -- power vanishes from the world
        for (Member m : toMembers) {
            PowerData pd = playersData.getPlayerPowerData(m.getUUID());
            int memberPower = pd.getPower();
            int share;
            if (toTotal > 0) {
                // Weights use pre-win power, and toTotal is read before any gain is applied, so
                // earlier members' gains do not shift later members' weights. Example: 9 drained,
                // winners at 20 and 10 power get 6 and 3.
                share = (int) Math.round(drained * ((double) memberPower / toTotal));
            } else {
                // Winner's team had zero power at all to base a weight on --
                // fall back to an even split rather than dividing by zero.
                share = drained / toMembers.size();
            }
            // A winner already near their maximum keeps only what fits, and the rest is not passed
            // to other members. Example: power 20, max 24, share 6 gives 4; the other 2 is lost.
            int room = Math.max(0, pd.getMaxPower() - memberPower);
            share = Math.min(share, room);
            if (share <= 0) continue;
            pd.alterPower(share);
        }
        return drained;
    }

    private void broadcastToParticipants(MinecraftServer server, SiegeWar war, String text) {
        Component msg = Component.m_237113_(text);
        for (ServerPlayer sp : reminderRecipients(server, war)) {
            sp.m_213846_(msg);
        }
    }

    // =====================================================================
    // Participant / roster helpers
    // =====================================================================

    /** Just {@code team}'s own directly-enlisted members -- no ally expansion. */
    private Set<UUID> directMemberUuids(Team team) {
        Set<UUID> uuids = new HashSet<>();
        for (Object o : team.getMembers()) uuids.add(((Member) o).getUUID());
        return uuids;
    }

    /**
     * Online direct members of {@code team}, plus their allies' online members
     * if {@code includeAllies} is true. NOT ally-transitive -- allies of allies
     * are excluded. Players that end up on both sides are sorted out in
     * attemptStartClash rather than here.
     */
    private List<UUID> onlinePlayersUuidsOf(MinecraftServer server, Team team, boolean includeAllies) {
        // The team's own members come first, then each ally's online members. contains() keeps
        // each UUID once while preserving that order.
        List<UUID> result = new ArrayList<>();
        for (ServerPlayer sp : onlinePlayersOf(server, team)) result.add(sp.m_20148_());
        if (includeAllies) {
            for (Object o : team.getTeamsWithRelation(RelationType.ALLY)) {
                Team ally = (Team) o;
                for (ServerPlayer sp : onlinePlayersOf(server, ally)) {
                    if (!result.contains(sp.m_20148_())) result.add(sp.m_20148_());
                }
            }
        }
        return result;
    }

    private boolean hasOnlineMember(MinecraftServer server, Team team) {
        for (Object o : team.getMembers()) {
            Member m = (Member) o;
            if (server.m_6846_().m_11259_(m.getUUID()) != null) return true;
        }
        return false;
    }

    private List<ServerPlayer> onlinePlayersOf(MinecraftServer server, Team team) {
        List<ServerPlayer> result = new ArrayList<>();
        for (Object o : team.getMembers()) {
            Member m = (Member) o;
            ServerPlayer sp = server.m_6846_().m_11259_(m.getUUID());
            if (sp != null) result.add(sp);
        }
        return result;
    }

    private static BlockPos chunkCenterPos(int chunkX, int chunkZ) {
        // Converts a chunk to a block position near its middle, used only for claim lookups.
        // Example: chunk (2, -1) gives block (40, 64, -8).
        return new BlockPos((chunkX << 4) + 8, 64, (chunkZ << 4) + 8);
    }

    public static long chunkKey(int chunkX, int chunkZ) {
        // Z is masked to its low 32 bits so a negative Z cannot sign-extend over the X half.
        // Example: (1, -1) packs to 0x00000001_FFFFFFFF. unpackX shifts the high half back with
        // sign, and unpackZ's int cast recovers -1 from the low half.
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    private static int unpackX(long key) { return (int) (key >> 32); }
    private static int unpackZ(long key) { return (int) key; }

    private static void fail(ServerPlayer player, String message) {
        player.m_213846_(Component.m_237113_(ChatFormatting.RED + "[Siege] " + ChatFormatting.GRAY + message));
    }

    private record PendingTarget(ResourceKey<Level> dimension, UUID defenderTeamId,
                                 String defenderTeamName, Set<Long> chunkKeys, long expiresAtMillis) {}
}
