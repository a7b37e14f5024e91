package com.lorvanex.siege.manager;

import com.lorvanex.siege.config.SiegeConfig;
import com.lorvanex.siege.data.SiegePhase;
import com.lorvanex.siege.data.SiegeWar;
import com.lorvanex.siege.data.SiegeWarData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.PlayersWorldData;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Siege lockdown. While a war is in PREP the chunks it targets are sealed for
 * the members of the defending team: interacting with, breaking or placing
 * blocks inside them is cancelled.
 *
 * <p>Each war carries the chunk keys it covers, so the guard only touches
 * those chunks. During ACTIVE the seal applies only when
 * {@link SiegeConfig#LOCKDOWN_DURING_ACTIVE} is set. Players with claim bypass
 * are never sealed.
 */
public final class SiegeLockdown {

    private static final SiegeLockdown INSTANCE = new SiegeLockdown();
    public static SiegeLockdown get() { return INSTANCE; }
    private SiegeLockdown() {}

    /**
     * Keyed by player UUID and holding the time of the last seal message in milliseconds. Entries
     * stay until forget() is called.
     */
    private final Map<UUID, Long> lastMessage = new HashMap<>();

    // ---- event handlers -------------------------------------------------

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent event) {
        // Events already cancelled by another handler are left alone, so no second message is sent
        // for them.
        if (event.isCanceled()) return;
        INSTANCE.guard(event.getEntity(), event.getPos(), event);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled()) return;
        INSTANCE.guard(event.getPlayer(), event.getPos(), event);
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.isCanceled()) return;
        // Non-player entities such as mobs can place blocks. Only players are guarded.
        if (event.getEntity() instanceof Player player) {
            INSTANCE.guard(player, event.getPos(), event);
        }
    }

    @SubscribeEvent
    public static void onMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (event.isCanceled()) return;
        // Only the event's main position is checked, not every block in the multi-placement.
        if (event.getEntity() instanceof Player player) {
            INSTANCE.guard(player, event.getPos(), event);
        }
    }

    // ---- core guard -----------------------------------------------------

    /** Cancels the event if the player is a defender acting inside a sealed chunk. */
    private void guard(@Nullable Player player, @Nullable BlockPos pos, Event event) {
        // Players on the client side are never guarded, and neither is an event without a
        // position.
        if (!(player instanceof ServerPlayer sp) || pos == null) return;
        if (!SiegeConfig.LOCKDOWN_ENABLED.get()) return;

        SiegeWar war = lockingWarAt(sp, pos);
        if (war == null) return;

        // The event is cancelled before the message is sent, so the action is blocked even while
        // messages are throttled.
        cancel(event);
        notifyOnce(sp, war);
    }

    /** Cancels an event, regardless of which concrete type Forge fired. */
    private static void cancel(Event event) {
        // EntityMultiPlaceEvent extends EntityPlaceEvent, so the third branch also cancels
        // multi-placements.
        if (event instanceof PlayerInteractEvent interact) interact.setCanceled(true);
        else if (event instanceof BlockEvent.BreakEvent brk) brk.setCanceled(true);
        else if (event instanceof BlockEvent.EntityPlaceEvent place) place.setCanceled(true);
    }

    /**
     * The war (if any) that is currently sealing the chunk under {@code pos} for
     * this player — i.e. the player is a defender of a war whose chunk set covers
     * this chunk, and the war is in a phase the seal applies to. Returns null when
     * no seal covers them.
     */
    @Nullable
    private SiegeWar lockingWarAt(ServerPlayer player, BlockPos pos) {
        MinecraftServer server = player.m_20194_();
        // Outside a running server there is no war data, so nothing is sealed.
        if (server == null) return null;
        SiegeWarData data = SiegeWarData.get(server);
        if (data == null) return null;

        // Shifting right by 4 turns block coordinates into chunk coordinates and rounds toward
        // negative infinity, so block x = 31 falls in chunk 1 and x = -1 in chunk -1. The key must
        // be built the same way as the keys stored in each war's chunk set.
        long key = SiegeManager.chunkKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4);

        for (SiegeWar war : data.allWars()) {
            // Only PREP always seals. ACTIVE seals only while the config flag is set, and that
            // flag is reread on every check.
            boolean lockingPhase = war.phase == SiegePhase.PREP
                    || (war.phase == SiegePhase.ACTIVE && SiegeConfig.LOCKDOWN_DURING_ACTIVE.get());
            if (!lockingPhase) continue;
            // Chunk keys carry no dimension, so the same chunk coordinates in another dimension
            // must not match.
            if (!war.dimension.equals(player.m_9236_().m_46472_())) continue;
            if (!war.chunkKeys.contains(key)) continue;

            // Wars are checked in the order allWars() gives them, and the first one that seals
            // this player wins. Other wars covering the same chunk still seal it when this player
            // defends one of them.
            if (isDefender(player, war)) return war;
        }
        return null;
    }

    /** True if the player is on the defending (owner) team of {@code war}. */
    private boolean isDefender(ServerPlayer player, SiegeWar war) {
        TeamsWorldData data = TeamsWorldData.get();
        // Without team data no one counts as a defender, so nothing is sealed.
        if (data == null) return false;
        PlayersWorldData players = PlayersWorldData.get();
        // Claim bypass is checked before team membership, so a bypassing defender is never sealed.
        if (players != null && players.canPlayerClaimBypass(player.m_20148_())) return false; // admin bypass
        Team team = data.getTeamByUUID(war.defenderTeamId);
        return team != null && team.getMember(player.m_20148_()) != null;
    }

    /** Messages the player about the seal, at most once per cooldown window. */
    private void notifyOnce(ServerPlayer player, SiegeWar war) {
        int cooldown = SiegeConfig.LOCKDOWN_MESSAGE_COOLDOWN_SECONDS.get();
        long now = System.currentTimeMillis();
        Long last = lastMessage.get(player.m_20148_());
        // The cooldown is in seconds while the timestamps are in milliseconds. With a cooldown of
        // 5, a second message needs at least 5000 ms to pass. A cooldown of 0 or less lets every
        // blocked action send a message.
        if (last != null && (now - last) < cooldown * 1000L) return;
        // The time is recorded only when a message is actually sent, so suppressed attempts do not
        // extend the window.
        lastMessage.put(player.m_20148_(), now);

        String when = war.phase == SiegePhase.PREP ? "until the battle is decided" : "while the battle is being fought";
        player.m_213846_(Component.m_237113_(ChatFormatting.RED + "[Siege] " + ChatFormatting.GRAY
                + "This chunk is under siege and sealed " + when + ". You cannot move anything out of what is at stake."));
    }

    /** Clears the per-player message throttle. */
    public void forget(UUID playerId) {
        // Clearing the entry lets the next blocked action message the player at once.
        lastMessage.remove(playerId);
    }

    /**
     * True when {@code level} is the player's current level and the player is
     * a defender of a sealing war whose chunks cover {@code pos}.
     */
    public boolean isSealedAgainst(ServerPlayer player, Level level, BlockPos pos) {
        // A position in a level other than the player's current one is never reported as sealed.
        // This is a reference comparison.
        if (level != player.m_9236_()) return false;
        return lockingWarAt(player, pos) != null;
    }
}
