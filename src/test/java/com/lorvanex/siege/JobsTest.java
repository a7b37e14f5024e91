/*
 * Walks each player-facing feature from its entry point, with team red (alice, bob) and team blue
 * (carol, dave). It covers marking, declaring with escrow, cancelling, prep reminders and the
 * battle start, clash resolution, delayed payout, jail commands, cuffing, holding, admin release,
 * captive restrictions, lockdown, and persistence across a restart. Most tests declare 100 belly
 * and 2 power against a six-chunk blue target.
 */
package com.lorvanex.siege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.crafttaleclash.ClashManager;
import com.lorvanex.siege.data.Captive;
import com.lorvanex.siege.data.JailData;
import com.lorvanex.siege.data.JailSite;
import com.lorvanex.siege.data.SiegePhase;
import com.lorvanex.siege.data.SiegeWar;
import com.lorvanex.siege.data.SiegeWarData;
import com.lorvanex.siege.manager.SiegeLockdown;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.Main;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

import xyz.pixelatedw.mineminenomi.api.events.ability.AbilityCanUseEvent;
import xyz.pixelatedw.mineminenomi.handlers.entity.EffectsHandler;
import xyz.pixelatedw.mineminenomi.init.ModEffects;
import xyz.pixelatedw.mineminenomi.items.HandcuffsItem;

/** One test per job, each from the job's own start. */
class JobsTest extends SiegeTest {
    /**
     * Captives are placed at the centre of the jail block (8, 64, 8).
     */
    static final Vec3 RED_JAIL = new Vec3(8.5, 64, 8.5);

    @Test
    void mapOptionMarksTarget() {
        // Corners may come in any order: x 12..10 and z 1..0 still select 3 x 2 = 6 chunks.
        Main.mark(w.alice(), 12, 1, 10, 0);
        assertTrue(chat(w.alice()).contains("Marked 6 chunk(s) belonging to \"Blue\" as your siege target"));
    }

    @Test
    void declareEscrowsBellyAndOpensWar() {
        SiegeWar war = declare(100, 2);
        assertEquals(SiegePhase.PREP, war.phase);
        assertEquals(6, war.chunkKeys.size());
        // Per-chunk wagers are multiplied by the 6 chunks: 100 x 6 = 600 belly and 2 x 6 = 12
        // power, and escrowing 600 takes alice from 10,000 to 9,400.
        assertEquals(600, war.bellyWager);
        assertEquals(12, war.powerWager);
        assertEquals(9_400, belly(w.alice()));
        assertTrue(chat(w.dave()).contains("\"Red\" has declared war on \"Blue\"! 6 chunk(s) are at stake."));
    }

    @Test
    void cancelRefunds() {
        SiegeWar war = declare(100, 2);
        run(w.alice(), "/siege cancel");
        assertEquals(SiegePhase.CANCELLED, war.phase);
        // Cancelling returns the whole 600 escrow.
        assertEquals(10_000, belly(w.alice()));
        assertTrue(chat(w.alice()).contains("Siege cancelled. Wager refunded."));
    }

    @Test
    void prepRemindsThenStartsPrivateClash() {
        SiegeWar war = declare(100, 2);
        // 270,000 ms is 4.5 minutes, so the 10-minute and 5-minute reminders are due but the
        // 1-minute one is not.
        war.prepEndsAtMillis = System.currentTimeMillis() + 270_000;
        tick(20);
        assertEquals(Set.of(10, 5), war.firedReminders);
        assertTrue(chat(w.carol()).contains("begins in 5 minutes!"));
        // The second packet sent to carol is the title, and its text's first two characters are
        // dropped before comparing.
        assertEquals("SIEGE IN 5 MINUTES", ((ClientboundSetTitleTextPacket) w.carol().f_8906_.sent.get(1)).text().getString().substring(2));
        assertTrue(w.carol().sounds.contains("f_12355_"));

        // Zero puts the prep end in the past, so the next tick starts the battle.
        war.prepEndsAtMillis = 0;
        tick(20);
        assertEquals(SiegePhase.ACTIVE, war.phase);
        // Each side's members become its participants.
        assertEquals(Set.of(w.alice().m_20148_(), w.bob().m_20148_()), war.attackerParticipants);
        assertEquals(Set.of(w.carol().m_20148_(), w.dave().m_20148_()), war.defenderParticipants);
        assertTrue(ClashManager.get().isClashActive());
        assertTrue(chat(w.bob()).contains("The battle for \"Red\" vs \"Blue\" has begun!"));
    }

    @Test
    void clashEndResolvesWar() {
        run(w.carol(), "/siege jail set");
        EffectsHandler.applyHandcuffs(w.bob(), w.carol(), 100);
        SiegeWar war = startBattle(2);
        // Red wins here: blue's six chunks move over so red holds 12, alice gets her 600 back,
        // blue is shielded, and bob, jailed by carol, is freed.
        ClashManager.get().endClash(server, null);
        assertEquals(SiegePhase.RESOLVED, war.phase);
        assertNull(JailData.get(server).getCaptive(w.bob().m_20148_()));
        assertEquals(12, w.red().getClaims().size());
        assertEquals(0, w.blue().getClaims().size());
        assertEquals(10_000, belly(w.alice()));
        assertTrue(SiegeWarData.get(server).isShielded(w.blue().getUUID()));
        assertTrue(chat(w.admin()).contains("\"Red\" conquered the territory! 6 chunk(s) changed hands. 600 belly paid out. 1 captive was freed!"));
    }

    @Test
    void offlineDeclarerIsPaidAtLogin() {
        SiegeWar war = startBattle(2);
        // Alice is offline when the war resolves, so her payout waits: her balance stays 9,400
        // until she logs back in, then reads 10,000.
        server.m_6846_().logout(w.alice());
        ClashManager.get().endClash(server, null);
        assertEquals(SiegePhase.RESOLVED, war.phase);
        assertEquals(9_400, belly(w.alice()));
        server.m_6846_().login(w.alice());
        assertEquals(10_000, belly(w.alice()));
    }

    @Test
    void jailSetAtPlayersSpot() {
        run(w.alice(), "/siege jail set");
        JailSite site = JailData.get(server).getJailSite(w.red().getUUID());
        // The jail records alice's position as block (8, 64, 8), which lies in chunk (0, 0).
        assertEquals(new BlockPos(8, 64, 8), site.releasePos);
        assertTrue(chat(w.alice()).contains("Your team's jail is now here -- chunk (0, 0)."));
    }

    @Test
    void jailClear() {
        run(w.alice(), "/siege jail set");
        run(w.alice(), "/siege jail clear");
        assertNull(JailData.get(server).getJailSite(w.red().getUUID()));
        assertTrue(chat(w.alice()).contains("Your team's jail has been cleared."));
    }

    @Test
    void jailStatus() {
        jailDave();
        run(w.bob(), "/siege jail status");
        // Status reads differently by side: the jailing team sees its captives, and the captive's
        // team sees who holds them.
        assertTrue(chat(w.bob()).contains("Your jail is at chunk (0, 0) in minecraft:overworld. Holding: Dave"));
        run(w.carol(), "/siege jail status");
        assertTrue(chat(w.carol()).contains("Dave is held by \"Red\" at chunk (0, 0) in minecraft:overworld"));
    }

    @Test
    void cuffingJailsTheEnemy() {
        run(w.alice(), "/siege jail set");
        EffectsHandler.applyHandcuffs(w.dave(), w.alice(), 100);
        // Bob cuffs carol with the kairoseki handcuffs item, whose effect id is stored on the
        // captive.
        new HandcuffsItem(ModEffects.HANDCUFFED_KAIROSEKI).m_7579_(new ItemStack(), w.carol(), w.bob());

        JailData jail = JailData.get(server);
        assertEquals(w.red().getUUID(), jail.getCaptive(w.dave().m_20148_()).capturedByTeamId);
        assertEquals("mineminenomi:handcuffed_kairoseki", jail.getCaptive(w.carol().m_20148_()).effectId.toString());
        assertEquals(RED_JAIL, w.dave().m_20182_());
        assertEquals(RED_JAIL, w.carol().m_20182_());
        assertTrue(chat(w.dave()).contains("You've been captured by \"Red\" and jailed!"));
    }

    @Test
    void tickHoldsCaptive() {
        jailDave();
        // (100, 64, 100) is far beyond the default 8-block drift radius, so the next hold pass
        // pulls dave back.
        w.dave().m_6034_(100, 64, 100);
        tick(20);
        assertEquals(RED_JAIL, w.dave().m_20182_());
        // Another 300 ticks checks that the hold pass keeps dave cuffed over time.
        tick(300);
        assertTrue(w.dave().m_21023_(ModEffects.HANDCUFFED));
    }

    @Test
    void adminRelease() {
        jailDave();
        run(w.admin(), "/siege jail release Dave");
        assertNull(JailData.get(server).getCaptive(w.dave().m_20148_()));
        assertFalse(w.dave().m_21023_(ModEffects.HANDCUFFED));
        assertTrue(chat(w.dave()).contains("You've been freed -- an admin released you!"));
        assertTrue(chat(w.admin()).contains("Released Dave from jail."));
    }

    @Test
    void captiveCannotUseAbilitiesOrCommands() {
        jailDave();
        // post returns true when a handler cancels the event, so dave's ability use is blocked and
        // carol's is not.
        assertTrue(MinecraftForge.EVENT_BUS.post(new AbilityCanUseEvent(w.dave())));
        assertFalse(MinecraftForge.EVENT_BUS.post(new AbilityCanUseEvent(w.carol())));
        w.dave().chat.clear();
        run(w.dave(), "/siege jail status");
        // The whole chat equals the refusal, so the command itself produced nothing.
        assertEquals("[JAIL] You can't use commands while jailed.", chat(w.dave()));
    }

    @Test
    void loginPutsCaptiveBack() {
        jailDave();
        server.m_6846_().logout(w.dave());
        // Moving dave while he is offline shows that login puts him back at the jail rather than
        // leaving him where he was.
        w.dave().m_6034_(500, 70, 500);
        server.m_6846_().login(w.dave());
        assertEquals(RED_JAIL, w.dave().m_20182_());
        assertTrue(chat(w.dave()).endsWith("You're still jailed."));
    }

    @Test
    void lockdownSealsDefenders() {
        declare(100, 2);
        BlockEvent.BreakEvent carolBreaks = new BlockEvent.BreakEvent(BLUE_BLOCK, w.carol());
        // During prep, breaking, interacting and multi-placing in blue's chunk are all cancelled
        // for defenders, while alice, an attacker, may still break.
        assertTrue(MinecraftForge.EVENT_BUS.post(carolBreaks));
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(w.dave(), BLUE_BLOCK)));
        assertTrue(MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityMultiPlaceEvent(BLUE_BLOCK, w.dave())));
        assertFalse(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(BLUE_BLOCK, w.alice())));
        assertTrue(SiegeLockdown.get().isSealedAgainst(w.carol(), server.m_129783_(), BLUE_BLOCK));
        assertTrue(chat(w.carol()).contains("This chunk is under siege and sealed until the battle is decided."));
    }

    @Test
    void dataSurvivesRestart() {
        SiegeWar war = startBattle(2);
        ClashManager.get().endClash(server, null);
        jailDave();
        // Stopping the server and booting again from the same world folder checks that wars,
        // shields, jail sites and captives are saved and reloaded.
        server.stop();

        w = Main.boot(worldFolder);
        server = w.server();
        SiegeWar loaded = SiegeWarData.get(server).getWar(war.id);
        assertEquals(SiegePhase.RESOLVED, loaded.phase);
        assertEquals(war.chunkKeys, loaded.chunkKeys);
        assertEquals(war.attackerParticipants, loaded.attackerParticipants);
        // After the battle has run, all three reminder marks are recorded as fired.
        assertEquals(Set.of(10, 5, 1), loaded.firedReminders);
        assertEquals(war.clashName, loaded.clashName);
        assertTrue(SiegeWarData.get(server).isShielded(w.red().getUUID()));
        JailData jail = JailData.get(server);
        assertEquals(new BlockPos(8, 64, 8), jail.getJailSite(w.red().getUUID()).releasePos);
        Captive captive = jail.getCaptive(w.dave().m_20148_());
        assertNotNull(captive);
        assertEquals(w.red().getUUID(), captive.capturedByTeamId);
        assertEquals(RED_JAIL, w.dave().m_20182_());
    }
}
