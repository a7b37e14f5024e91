package com.lorvanex.siege.manager;

import com.lorvanex.siege.config.SiegeConfig;
import com.lorvanex.siege.data.Captive;
import com.lorvanex.siege.data.JailData;
import com.lorvanex.siege.data.JailSite;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.drqonic.crafttaleteams.api.teams.Member;
import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.api.events.ability.AbilityCanUseEvent;

/**
 * The jail system.
 *
 * <p><b>How it works.</b> Each team designates a {@link JailSite} -- a spot in a claim that team
 * already owns -- via {@code /siege jail set}. When a player of that team handcuffs a player not on
 * their team with one of MnM's handcuff effects, the victim becomes a {@link Captive}: they are
 * teleported to that team's jail and the handcuff effect is refreshed every
 * {@link SiegeConfig#JAIL_HOLD_TICK_INTERVAL_TICKS} ticks so it doesn't run out. While held they
 * can't use abilities, and players without permission level 2 can't use commands.
 *
 * <p><b>How captives get free.</b>
 * <ul>
 *   <li>The capturing team no longer owns the claim the captive is held on.</li>
 *   <li>The captive's own team wins a siege covering the jail's chunk (if
 *       {@code FREE_CAPTIVES_ON_SIEGE_WIN} is on).</li>
 *   <li>The optional auto-release timer ({@code JAIL_AUTO_RELEASE_HOURS}) expires.</li>
 *   <li>An admin releases them ({@code forceRelease}).</li>
 * </ul>
 *
 * <p>Without a jail site, or if the team no longer owns the jail's claim, a handcuff stays a
 * normal handcuff and the victim isn't sent anywhere.
 */
public final class JailManager {

    /**
     * Single shared instance; tickCounter lives on it, so all tick pacing goes through this one
     * object.
     */
    private static final JailManager INSTANCE = new JailManager();

    /** How long each re-applied hold effect lasts. */
    private static final int HOLD_EFFECT_DURATION_TICKS = 200;

    /** MnM's handcuff effect ids: plain, sea-prism (kairoseki), and explosive. */
    private static final String[] HANDCUFF_EFFECT_IDS = {
        "mineminenomi:handcuffed",
        "mineminenomi:handcuffed_kairoseki",
        "mineminenomi:handcuffed_explosive"
    };

    public static JailManager get() {
        return INSTANCE;
    }

    private JailManager() {}

    // =====================================================================
    // Detection
    // =====================================================================

    /**
     * Returns the first of MnM's handcuff effects active on {@code target}, or {@code null} if none.
     */
    public MobEffect findActiveHandcuffEffect(ServerPlayer target) {
        // Effects are looked up by id at call time, so a missing or renamed id is skipped rather
        // than failing; order decides which one wins when several are active.
        for (String id : HANDCUFF_EFFECT_IDS) {
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
            if (effect != null && target.m_21023_(effect)) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Checks run cheapest first: config, team data, membership, rank, held captives, then the
     * claim under the player.
     */
    public void setJail(ServerPlayer player) {
        if (!SiegeConfig.JAIL_ENABLED.get()) {
            fail(player, "Jails are disabled on this server.");
            return;
        }
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) {
            fail(player, "Team data is not available.");
            return;
        }
        Team team = data.getTeamWithMember(player.m_20148_());
        if (team == null) {
            fail(player, "You are not in a team.");
            return;
        }
        if (!team.isModerator(player.m_20148_())) {
            fail(player, "Only your team's owner or a moderator can set your team's jail.");
            return;
        }
        JailData jailData = JailData.get(player.f_8924_);
        // Don't allow moving a jail while someone is still held at the old one.
        JailSite existing = jailData.getJailSite(team.getUUID());
        // Moving the jail while holding someone would split captives from their site, since tick
        // and login look up the current site for the capturing team.
        if (existing != null && hasCaptivesAt(jailData, team.getUUID())) {
            fail(player, "Your team is currently holding a captive at your existing jail -- free "
                    + "or wait them out before moving it.");
            return;
        }
        ServerLevel level = (ServerLevel) player.m_9236_();
        BlockPos pos = player.m_20183_();
        Team owner = data.getTeamByClaim(level, pos);
        if (owner == null || !owner.getUUID().equals(team.getUUID())) {
            fail(player, "You must be standing in one of your own team's claims to set your jail.");
            return;
        }
        // The release point is the exact spot the player is standing on.
        int chunkX = pos.m_123341_() >> 4;
        int chunkZ = pos.m_123343_() >> 4;
        jailData.setJailSite(new JailSite(team.getUUID(), level.m_46472_(), chunkX, chunkZ, pos));
        player.m_213846_(
                Component.m_237113_(ChatFormatting.GOLD + "[Jail] " + ChatFormatting.YELLOW
                        + "Your team's jail is now here -- chunk (" + chunkX + ", " + chunkZ
                        + "). Handcuffing anyone not on your team will hold them at this exact spot "
                        + "until you lose the claim or they're freed."));
    }

    public void clearJail(ServerPlayer player) {
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) {
            fail(player, "Team data is not available.");
            return;
        }
        Team team = data.getTeamWithMember(player.m_20148_());
        if (team == null) {
            fail(player, "You are not in a team.");
            return;
        }
        if (!team.isModerator(player.m_20148_())) {
            fail(player, "Only your team's owner or a moderator can clear your team's jail.");
            return;
        }
        JailData jailData = JailData.get(player.f_8924_);
        JailSite site = jailData.getJailSite(team.getUUID());
        if (site == null) {
            fail(player, "Your team doesn't have a jail set.");
            return;
        }
        // Same rule as moving the jail: free or wait out captives first.
        if (hasCaptivesAt(jailData, team.getUUID())) {
            fail(player, "You're currently holding a captive there -- free or wait them out first.");
            return;
        }
        jailData.removeJailSite(team.getUUID());
        player.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Jail] " + ChatFormatting.YELLOW
                + "Your team's jail has been cleared."));
    }

    public void status(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) {
            fail(player, "Team data is not available.");
            return;
        }
        Team team = data.getTeamWithMember(player.m_20148_());
        if (team == null) {
            fail(player, "You are not in a team.");
            return;
        }
        JailData jailData = JailData.get(server);

        JailSite site = jailData.getJailSite(team.getUUID());
        if (site == null) {
            player.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Jail] " + ChatFormatting.GRAY
                    + "Your team hasn't designated a jail yet -- stand in one of your claims and use "
                    + "/siege jail set."));
        } else {
            List<String> heldNames = new ArrayList<>();
            // Lists captives held by this team; unlike the member loop below, it scans every
            // captive in the save.
            for (Captive c : jailData.allCaptives().values()) {
                if (c.capturedByTeamId.equals(team.getUUID())) {
                    heldNames.add(playerName(server, c.playerId));
                }
            }
            String held = heldNames.isEmpty() ? "none" : String.join(", ", heldNames);
            player.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Jail] "
                    + ChatFormatting.YELLOW + "Your jail is at chunk (" + site.chunkX + ", "
                    + site.chunkZ + ") in " + site.dimension.m_135782_() + ". Holding: "
                    + ChatFormatting.WHITE + held));
        }

        // Every member of this team who's currently a captive gets their own line.
        for (Object memberObj : team.getMembers()) {
            Member m = (Member) memberObj;
            Captive c = jailData.getCaptive(m.getUUID());
            if (c == null) continue;
            String capturedByName = teamName(data, c.capturedByTeamId);
            player.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Jail] " + ChatFormatting.RED
                    + playerName(server, m.getUUID()) + ChatFormatting.YELLOW
                    + " is held by \"" + capturedByName + "\" at chunk (" + c.chunkX + ", " + c.chunkZ
                    + ") in " + c.dimension.m_135782_() + " -- win a siege on that claim to free them."));
        }
    }

    /**
     * Linear scan over all captives; empty data returns false.
     */
    private boolean hasCaptivesAt(JailData jailData, UUID teamId) {
        for (Captive c : jailData.allCaptives().values()) {
            if (c.capturedByTeamId.equals(teamId)) return true;
        }
        return false;
    }

    // =====================================================================
    // Jailing an actual victim.
    // =====================================================================

    public void jailPlayer(ServerPlayer attacker, ServerPlayer target, MobEffect effect) {
        // Does nothing without a team for the attacker; a target with no team can still be jailed.
        if (!SiegeConfig.JAIL_ENABLED.get()) return;
        MinecraftServer server = attacker.f_8924_;
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) return;

        Team attackerTeam = data.getTeamWithMember(attacker.m_20148_());
        if (attackerTeam == null) return;
        Team targetTeam = data.getTeamWithMember(target.m_20148_());
        // Cuffing an ally (or yourself) isn't jailing them -- only mere handcuffing.
        if (targetTeam != null && targetTeam.getUUID().equals(attackerTeam.getUUID())) return;

        JailData jailData = JailData.get(server);
        JailSite site = jailData.getJailSite(attackerTeam.getUUID());
        if (site == null) {
            // Without a jail the cuff is left as it is -- nothing is sent anywhere.
            attacker.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Jail] "
                    + ChatFormatting.GRAY + "Tip: your team hasn't designated a jail (/siege jail "
                    + "set) -- " + target.m_7755_().getString() + " will only stay cuffed for the "
                    + "normal short duration."));
            return;
        }
        ServerLevel jailLevel = server.m_129880_(site.dimension);
        // A jail in a dimension that isn't currently loaded silently skips jailing.
        if (jailLevel == null) return;

        // Still own that exact jail claim at all? (could've been taken/lost since it was set --
        // don't hold captives at a site that's since become someone else's land).
        Team owner = data.getTeamByClaim(jailLevel, site.releasePos);
        if (owner == null || !owner.getUUID().equals(attackerTeam.getUUID())) {
            attacker.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Jail] "
                    + ChatFormatting.RED + "Your team no longer owns the claim your jail is on -- "
                    + "re-set it with /siege jail set."));
            return;
        }

        ResourceLocation effectId = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        // An effect with no registry key can't be saved on the Captive, so jailing is skipped.
        if (effectId == null) return;

        // Already held by another team? That team keeps custody.
        Captive existing = jailData.getCaptive(target.m_20148_());
        // Custody isn't transferred: a second team cuffing someone already held does nothing, even
        // the teleport.
        if (existing != null && !existing.capturedByTeamId.equals(attackerTeam.getUUID())) return;
        boolean alreadyHeld = (existing != null);

        // Re-cuffing by the same team replaces the record, which resets jailedAtMillis and so
        // restarts any auto-release timer.
        jailData.putCaptive(new Captive(target.m_20148_(), attackerTeam.getUUID(), site.dimension,
                site.chunkX, site.chunkZ, System.currentTimeMillis(), effectId));

        // Teleport immediately and refresh the hold effect; tick() pulls them back if they drift.
        target.m_8999_(jailLevel, site.releasePos.m_123341_() + 0.5, site.releasePos.m_123342_(),
                site.releasePos.m_123343_() + 0.5, target.m_146908_(), target.m_146909_());
        refreshHoldEffect(target, effect);

        // Messages go out only on the first capture; later cuffs still teleport and refresh.
        if (alreadyHeld) return; // already jailed and being refreshed -- no spam on every swing.

        attacker.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Jail] "
                + ChatFormatting.YELLOW + "You've jailed " + ChatFormatting.WHITE
                + target.m_7755_().getString() + ChatFormatting.YELLOW + "! They'll stay held until "
                + "your team loses the claim or a siege frees them."));
        target.m_213846_(Component.m_237113_("" + ChatFormatting.DARK_RED
                + ChatFormatting.BOLD + "[JAIL] " + ChatFormatting.RED + "You've been captured by \""
                + attackerTeam.getName() + "\" and jailed! Your team can check "
                + ChatFormatting.WHITE + "/siege jail status" + ChatFormatting.RED + " to see where, "
                + "and free you by winning a siege there."));
        // The captive's online teammates are told as well.
        if (targetTeam != null) {
            for (ServerPlayer sp : onlineMembers(server, targetTeam)) {
                if (sp.m_20148_().equals(target.m_20148_())) continue;
                sp.m_213846_(Component.m_237113_(ChatFormatting.DARK_RED + "[JAIL] "
                        + ChatFormatting.RED + target.m_7755_().getString() + " has been captured by "
                        + "\"" + attackerTeam.getName() + "\"! Check " + ChatFormatting.WHITE
                        + "/siege jail status" + ChatFormatting.RED + " to see where."));
            }
        }
    }

    private void refreshHoldEffect(ServerPlayer target, MobEffect effect) {
        // Not ambient, with particles and icon shown; keeps the same handcuff variant on the player.
        target.m_7292_(new MobEffectInstance(effect, HOLD_EFFECT_DURATION_TICKS, 0,
                false, true, true));
    }

    // =====================================================================
    // Tick -- hold effect refresh, drift teleport, optional auto-release.
    // =====================================================================

    private int tickCounter = 0;

    /**
     * Runs on every server tick but only works every N ticks; an interval of 0 from config would
     * divide by zero.
     */
    public void tick(MinecraftServer server) {
        tickCounter++;
        // The counter advances before the enabled check, so pacing keeps its phase when jails are
        // toggled.
        if (tickCounter % SiegeConfig.JAIL_HOLD_TICK_INTERVAL_TICKS.get() != 0) return;
        if (!SiegeConfig.JAIL_ENABLED.get()) return;

        JailData jailData = JailData.get(server);
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) return;

        double driftRadius = SiegeConfig.JAIL_DRIFT_TELEPORT_RADIUS.get();
        double autoReleaseHours = SiegeConfig.JAIL_AUTO_RELEASE_HOURS.get();
        // Hours become milliseconds: 1.5 hours gives 5,400,000 ms. Zero or negative hours disables
        // the timer (-1).
        long autoReleaseMillis = autoReleaseHours > 0 ? (long) (autoReleaseHours * 3_600_000.0) : -1L;
        long now = System.currentTimeMillis();

        Map<UUID, String> toRelease = new LinkedHashMap<>(); // playerId -> reason
        // Iterates a copy because releases below remove captives; collecting first also keeps
        // removal out of this loop.
        for (Captive c : new ArrayList<>(jailData.allCaptives().values())) {
            ServerLevel level = server.m_129880_(c.dimension);
            // Captives in an unloaded dimension are neither refreshed nor released this pass.
            if (level == null) continue;

            // Optional auto-release timer -- frees them regardless of claim status.
            if (autoReleaseMillis >= 0 && now - c.jailedAtMillis >= autoReleaseMillis) {
                toRelease.put(c.playerId, "the configured jail auto-release timer expired");
                continue;
            }

            // Does the capturing team still own the claim they were jailed on? If not, free them.
            BlockPos chunkCenter = new BlockPos((c.chunkX << 4) + 8, 64, (c.chunkZ << 4) + 8);
            Team owner = data.getTeamByClaim(level, chunkCenter);
            if (owner == null || !owner.getUUID().equals(c.capturedByTeamId)) {
                toRelease.put(c.playerId, "your team's jail claim was lost");
                continue;
            }

            // Offline captives are still checked for timer and claim release above; only effect
            // and drift need the player.
            ServerPlayer sp = server.m_6846_().m_11259_(c.playerId);
            if (sp == null) continue; // offline -- onPlayerLogin handles their return.

            // Refresh the handcuff effect so it never runs out.
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(c.effectId);
            if (effect != null) {
                refreshHoldEffect(sp, effect);
            }

            // Teleport back to the release point if they've moved further than the configured radius.
            JailSite site = jailData.getJailSite(c.capturedByTeamId);
            // A captive in another dimension than the jail's is pulled back as well.
            if (site != null && (!sp.m_9236_().m_46472_().equals(site.dimension)
                    || sp.m_20182_().m_82554_(
                    Vec3.m_82512_(site.releasePos)) > driftRadius)) {
                sp.m_8999_(level, site.releasePos.m_123341_() + 0.5, site.releasePos.m_123342_(),
                        site.releasePos.m_123343_() + 0.5, sp.m_146908_(), sp.m_146909_());
            }
        }

        // Insertion-ordered map, so releases and messages follow the captive scan order; each
        // player released once.
        for (Map.Entry<UUID, String> entry : toRelease.entrySet()) {
            releaseInternal(server, jailData, entry.getKey(), entry.getValue());
        }
    }

    // =====================================================================
    // Siege hooks.
    // =====================================================================

    /**
     * Frees every captive held in {@code dimension} on one of {@code chunkKeys} whose own current
     * team is {@code winningTeamId}. Returns how many were freed.
     */
    public int freeCaptivesFor(MinecraftServer server, UUID winningTeamId,
                                ResourceKey<Level> dimension,
                                Set<Long> chunkKeys) {
        if (!SiegeConfig.JAIL_ENABLED.get() || !SiegeConfig.FREE_CAPTIVES_ON_SIEGE_WIN.get()) return 0;
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) return 0;
        JailData jailData = JailData.get(server);

        List<UUID> freed = new ArrayList<>();
        for (Captive c : new ArrayList<>(jailData.allCaptives().values())) {
            // Chunk match uses SiegeManager's key, so this must encode chunks the same way the
            // siege's chunk set does.
            if (!c.dimension.equals(dimension)) continue;
            if (!chunkKeys.contains(SiegeManager.chunkKey(c.chunkX, c.chunkZ))) continue;
            // Only captives who are members of the winning team.
            Team currentTeam = data.getTeamWithMember(c.playerId);
            if (currentTeam == null || !currentTeam.getUUID().equals(winningTeamId)) continue;
            freed.add(c.playerId);
        }
        for (UUID playerId : freed) {
            releaseInternal(server, jailData, playerId, "your team won a siege there");
        }
        return freed.size();
    }

    /** Early release by an admin. */
    public void forceRelease(CommandSourceStack source, String playerName) {
        MinecraftServer server = source.m_81377_();
        // Online players are found first; otherwise the profile cache resolves offline names, and
        // null means unknown.
        UUID targetId = resolvePlayerUuid(server, playerName);
        if (targetId == null) {
            source.m_81352_(Component.m_237113_("No known player named \"" + playerName + "\"."));
            return;
        }
        JailData jailData = JailData.get(server);
        Captive c = jailData.getCaptive(targetId);
        if (c == null) {
            source.m_81352_(Component.m_237113_(playerName + " isn't currently jailed."));
            return;
        }
        releaseInternal(server, jailData, targetId, "an admin released you");
        // The success message is also broadcast to operators.
        source.m_288197_(() -> Component.m_237113_(ChatFormatting.GOLD + "[Jail] "
                + ChatFormatting.YELLOW + "Released " + playerName + " from jail."), true);
    }

    private UUID resolvePlayerUuid(MinecraftServer server, String playerName) {
        ServerPlayer online = server.m_6846_().m_11255_(playerName);
        if (online != null) return online.m_20148_();
        return server.m_129927_() == null ? null
                : server.m_129927_().m_10996_(playerName).map(GameProfile::getId).orElse(null);
    }

    /**
     * Removing the record first means an offline player is free on next login, since onPlayerLogin
     * finds no captive.
     */
    private void releaseInternal(MinecraftServer server, JailData jailData, UUID playerId,
                                  String reasonForMessage) {
        Captive c = jailData.getCaptive(playerId);
        if (c == null) return;
        jailData.removeCaptive(playerId);

        ServerPlayer sp = server.m_6846_().m_11259_(playerId);
        if (sp == null) return; // offline release -- nothing to immediately strip/notify, they're
                               // already free from this mod's own persistent state either way.
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(c.effectId);
        if (effect != null) {
            // Only the stored handcuff variant is removed; other handcuff effects stay.
            sp.m_21195_(effect);
        }
        sp.m_213846_(Component.m_237113_("" + ChatFormatting.GREEN + ChatFormatting.BOLD
                + "[JAIL] " + ChatFormatting.GREEN + "You've been freed -- " + reasonForMessage + "!"));
    }

    // =====================================================================
    // Veto -- abilities, and commands, while jailed.
    // =====================================================================

    /** Cancels any ability use by a currently jailed player. */
    @SubscribeEvent
    public void onAbilityCanUse(AbilityCanUseEvent event) {
        if (!SiegeConfig.JAIL_ENABLED.get()) return;
        // Non-player abilities pass through; players are checked against the captive record for
        // this server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (JailData.get(player.f_8924_).getCaptive(player.m_20148_()) == null) return;
        event.setCanceled(true);
    }

    /** Cancels commands run by a currently jailed player without permission level 2. */
    @SubscribeEvent
    public void onCommand(CommandEvent event) {
        if (!SiegeConfig.JAIL_ENABLED.get()) return;
        var source = event.getParseResults().getContext().getSource();
        // Sources with permission level 2 or higher, the server console included, are never blocked.
        if (source.m_6761_(2)) return;
        Entity entity = source.m_81373_();
        // Command blocks and other non-player sources are never blocked.
        if (!(entity instanceof ServerPlayer player)) return;
        if (JailData.get(player.f_8924_).getCaptive(player.m_20148_()) == null) return;
        event.setCanceled(true);
        player.m_213846_(Component.m_237113_(
                ChatFormatting.DARK_RED + "[JAIL] " + ChatFormatting.RED
                        + "You can't use commands while jailed."));
    }

    // =====================================================================
    // Login.
    // =====================================================================

    /** Call when a player logs in: puts a still-jailed player back at their jail. */
    public void onPlayerLogin(ServerPlayer player) {
        if (!SiegeConfig.JAIL_ENABLED.get()) return;
        MinecraftServer server = player.f_8924_;
        JailData jailData = JailData.get(server);
        Captive c = jailData.getCaptive(player.m_20148_());
        if (c == null) return;
        ServerLevel level = server.m_129880_(c.dimension);
        if (level == null) return;
        JailSite site = jailData.getJailSite(c.capturedByTeamId);
        // Without the captor's site, falls back to the saved chunk center at y 64, the same point
        // used for ownership checks.
        BlockPos pos = site != null ? site.releasePos
                : new BlockPos((c.chunkX << 4) + 8, 64, (c.chunkZ << 4) + 8);
        player.m_8999_(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(c.effectId);
        if (effect != null) refreshHoldEffect(player, effect);
        player.m_213846_(Component.m_237113_(""
                + ChatFormatting.DARK_RED + "[JAIL] " + ChatFormatting.RED + "You're still jailed."));
    }

    // =====================================================================
    // Helpers
    // =====================================================================

    private List<ServerPlayer> onlineMembers(MinecraftServer server, Team team) {
        List<ServerPlayer> result = new ArrayList<>();
        for (Object o : team.getMembers()) {
            Member m = (Member) o;
            ServerPlayer sp = server.m_6846_().m_11259_(m.getUUID());
            if (sp != null) result.add(sp);
        }
        return result;
    }

    private String playerName(MinecraftServer server, UUID playerId) {
        ServerPlayer sp = server.m_6846_().m_11259_(playerId);
        if (sp != null) return sp.m_7755_().getString();
        // Offline players show as the first 8 characters of their UUID, the first hyphen-free
        // group.
        return playerId.toString().substring(0, 8);
    }

    private String teamName(TeamsWorldData data, UUID teamId) {
        Team t = data.getTeamByUUID(teamId);
        return t != null ? t.getName() : "Unknown";
    }

    private static void fail(ServerPlayer player, String message) {
        player.m_213846_(Component.m_237113_(ChatFormatting.RED + "[Jail] "
                + ChatFormatting.GRAY + message));
    }
}
