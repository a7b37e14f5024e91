/*
 * Covers the refusals and outcomes of the siege flow: who may mark what, which wagers declare
 * rejects, and how absent sides and a busy arena are handled when prep ends. It also covers the
 * active-battle timeout, the cap on drained power, and the pruning of war history.
 */
package com.lorvanex.siege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.crafttaleclash.ClashManager;
import com.lorvanex.siege.config.SiegeConfig;
import com.lorvanex.siege.data.SiegePhase;
import com.lorvanex.siege.data.SiegeWar;
import com.lorvanex.siege.data.SiegeWarData;

import java.util.Set;
import java.util.UUID;

import me.drqonic.crafttaleteams.api.teams.RelationType;
import me.drqonic.crafttaleteams.data.world.PlayersWorldData;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The rules of marking, declaring, starting and resolving a siege. */
class SiegeRulesTest extends SiegeTest {

    /**
     * Clears chat first, so the returned text holds only this mark's reply.
     */
    String markReply(ServerPlayer player, int x1, int z1, int x2, int z2) {
        player.chat.clear();
        Main.mark(player, x1, z1, x2, z2);
        return chat(player);
    }

    @Test
    void markTargetRefusals() {
        // Bob is neither red's owner nor a moderator, so he may not mark.
        assertTrue(markReply(w.bob(), 10, 0, 12, 1).contains("Only your team's owner or a moderator can mark"));
        // x 0..20 by z 0..1 is 21 x 2 = 42 chunks, over the default cap of 16.
        assertTrue(markReply(w.alice(), 0, 0, 20, 1).contains("covers 42 chunks -- a siege target can cover at most 16."));
        assertTrue(markReply(w.alice(), 2, 0, 10, 0).contains("spans claims from more than one team"));
        assertTrue(markReply(w.alice(), 0, 0, 2, 1).contains("You can't siege your own team's territory."));

        // The blue target has 6 claimed chunks, so raising the minimum to 7 refuses it; the value
        // is put back for the later checks.
        SiegeConfig.MIN_TARGET_CHUNKS.set(7);
        assertTrue(markReply(w.alice(), 10, 0, 12, 1).contains("only contains 6 claimed chunk(s) belonging to \"Blue\" -- a siege needs at least 7."));
        SiegeConfig.MIN_TARGET_CHUNKS.set(1);

        w.red().setRelation(w.blue(), RelationType.ALLY);
        assertTrue(markReply(w.alice(), 10, 0, 12, 1).contains("You can't siege an allied team."));
        w.red().setRelation(w.blue(), RelationType.NEUTRAL);

        server.m_6846_().logout(w.carol());
        server.m_6846_().logout(w.dave());
        assertTrue(markReply(w.alice(), 10, 0, 12, 1).contains("\"Blue\" needs at least one member online to be sieged."));
        server.m_6846_().login(w.carol());

        // Carol declares a zero-wager siege on red, so red is already involved when alice marks;
        // cancelling it clears the way for the shield check.
        Main.mark(w.carol(), 0, 0, 2, 1);
        run(w.carol(), "/siege declare 0 0");
        assertTrue(markReply(w.alice(), 10, 0, 12, 1).contains("Your team is already involved in a siege."));
        run(w.carol(), "/siege cancel");

        // A shield ending one minute from now blocks any mark on blue.
        SiegeWarData.get(server).applyPeaceShield(w.blue().getUUID(), System.currentTimeMillis() + 60_000);
        assertTrue(markReply(w.alice(), 10, 0, 12, 1).contains("\"Blue\" has a peace shield active and can't be targeted yet."));
    }

    @Test
    void declareRefusesWagersOutOfBoundsOverflowingOrUnaffordable() {
        Main.mark(w.alice(), 10, 0, 12, 1);
        // Raised minimums make the below-minimum cases reachable, since the defaults are 0.
        SiegeConfig.MIN_BELLY_WAGER.set(50L);
        SiegeConfig.MIN_POWER_WAGER.set(1);
        // Each row pairs wager arguments with the expected reply; the last costs 2,000 x 6 =
        // 12,000, more than alice's 10,000.
        String[][] cases = {
            {"-1 2", "Wagers can't be negative."},
            {"10 2", "The belly wager must be at least 50 per chunk."},
            {"2000000 2", "The belly wager can't exceed 1,000,000 per chunk."},
            {"100 0", "The power wager must be at least 1 per chunk."},
            {"100 11", "The power wager can't exceed 10 per chunk."},
            {"2000 1", "You only have 10,000 belly -- 2,000/chunk x 6 chunk(s) = 12,000 total, which you can't afford."},
        };
        for (String[] c : cases) {
            w.alice().chat.clear();
            run(w.alice(), "/siege declare " + c[0]);
            assertTrue(chat(w.alice()).contains(c[1]), c[0] + " -> " + chat(w.alice()));
        }
        SiegeConfig.MAX_BELLY_WAGER.set(Long.MAX_VALUE);
        SiegeConfig.MAX_POWER_WAGER.set(Integer.MAX_VALUE);
        // With the caps lifted, Long.MAX_VALUE / 3 x 6 overflows a long and Integer.MAX_VALUE / 3
        // x 6 overflows an int, and both are refused instead of wrapping.
        for (String wager : new String[] {Long.MAX_VALUE / 3 + " 1", "100 " + Integer.MAX_VALUE / 3}) {
            w.alice().chat.clear();
            run(w.alice(), "/siege declare " + wager);
            assertTrue(chat(w.alice()).contains("That wager is too large once multiplied across 6 chunks."), wager);
        }
        // No refused declare leaves a war behind or charges alice.
        assertTrue(SiegeWarData.get(server).allWars().isEmpty());
        assertEquals(10_000, belly(w.alice()));
    }

    @Test
    void absentSideLosesByDefault() {
        SiegeWar war = declare(100, 2);
        // Both blue members go offline before prep ends, so red wins without a battle and alice's
        // 600 comes back.
        server.m_6846_().logout(w.carol());
        server.m_6846_().logout(w.dave());
        war.prepEndsAtMillis = 0;
        tick(20);
        assertEquals(SiegePhase.RESOLVED, war.phase);
        assertEquals(12, w.red().getClaims().size());
        assertEquals(10_000, belly(w.alice()));
        assertTrue(chat(w.bob()).contains("The defenders had nobody online when the prep phase ended -- the attackers take the land by default!"));
    }

    @Test
    void absentAttackersLoseTheirWagers() {
        SiegeWar war = declare(100, 2);
        server.m_6846_().logout(w.alice());
        server.m_6846_().logout(w.bob());
        war.prepEndsAtMillis = 0;
        tick(20);
        assertEquals(SiegePhase.RESOLVED, war.phase);
        assertEquals(6, w.blue().getClaims().size());
        // Blue collects the forfeited wagers: carol ends at 10,300 belly, alice drops to 4 power
        // and dave rises to 16.
        assertEquals(10_300, belly(w.carol()));
        assertEquals(4, power(w.alice()));
        assertEquals(16, power(w.dave()));
        assertTrue(chat(w.carol()).contains("The attackers had nobody online when the prep phase ended -- defenders win by default!"));
    }

    @Test
    void nobodyOnlineDefendersHold() {
        SiegeWar war = declare(100, 2);
        // With nobody online at all, the defenders keep their land and the attacking team gets a
        // peace shield.
        for (ServerPlayer p : new ServerPlayer[] {w.alice(), w.bob(), w.carol(), w.dave()}) server.m_6846_().logout(p);
        war.prepEndsAtMillis = 0;
        tick(20);
        assertEquals(SiegePhase.RESOLVED, war.phase);
        assertEquals(6, w.blue().getClaims().size());
        assertTrue(SiegeWarData.get(server).isShielded(w.red().getUUID()));
    }

    @Test
    void busyArenaDefersTheBattle() {
        ClashManager clash = ClashManager.get();
        // A private clash run by the admin with bob takes the arena before the siege's prep ends.
        clash.createPrivateClash("duel", w.admin().m_20148_(), false);
        clash.invitePlayerToPrivateClash("duel", w.admin().m_20148_(), w.bob().m_20148_());
        clash.joinPrivateClash("duel", w.bob().m_20148_());
        assertTrue(clash.startPrivateClash(server, "duel", w.admin().m_20148_()));

        SiegeWar war = declare(100, 2);
        war.prepEndsAtMillis = 0;
        tick(40);
        assertEquals(SiegePhase.PREP, war.phase);
        // Over 40 ticks the siege stays in prep and carol hears about the busy arena exactly once;
        // splitting with limit -1 counts every occurrence.
        assertEquals(1, chat(w.carol()).split("another clash is using the arena", -1).length - 1);

        clash.endClash(server, null);
        tick(20);
        assertEquals(SiegePhase.ACTIVE, war.phase);
    }

    @Test
    void activeTimeoutResolvesForDefenders() {
        SiegeWar war = startBattle(2);
        // Moving the start 61 minutes back passes the default 60-minute timeout.
        war.activeClashStartedAtMillis -= 61 * 60_000L;
        tick(20);
        assertEquals(SiegePhase.RESOLVED, war.phase);
        assertEquals(6, w.blue().getClaims().size());
        assertTrue(chat(w.dave()).contains("The siege has run past its time limit -- the defenders hold by default!"));
    }

    @Test
    void powerDrainCappedByLoserAndWinnersRoom() {
        // A wager of 5 over 6 chunks asks for 30 power, but only 20 is drained, and both attackers
        // end at 0.
        SiegeWar war = startBattle(5);
        w.carol().chat.clear();
        PlayersWorldData.get().getPlayerPowerData(w.carol().m_20148_()).alterPower(9);
        // With both attackers gone from the clash, ending it gives the win to blue.
        ClashManager.get().leavePrivateClash(w.alice().m_20148_());
        ClashManager.get().leavePrivateClash(w.bob().m_20148_());
        ClashManager.get().endClash(server, null);

        assertEquals(SiegePhase.RESOLVED, war.phase);
        assertEquals(0, power(w.alice()));
        assertEquals(0, power(w.bob()));
        assertEquals(20, power(w.carol()));
        assertEquals(17, power(w.dave()));
        assertTrue(chat(w.carol()).contains("\"Blue\" defended the territory! 600 belly paid out. 20 power drained from the attackers."));
    }

    @Test
    void historyKeepsTheLatestFiftyFinishedWars() {
        SiegeWarData data = SiegeWarData.get(server);
        UUID red = w.red().getUUID();
        UUID blue = w.blue().getUUID();
        // The ninth argument is the declared time, and this war stays open at -1.
        SiegeWar open = new SiegeWar(UUID.randomUUID(), red, blue, red, Level.f_46428_, Set.of(1L), 0, 0, -1, 0);
        data.addWar(open);
        // 52 resolved wars with declared times 0 to 51 are added; history keeps the 50 latest, 2
        // to 51, plus the open war, so 51 remain.
        for (int i = 0; i < 52; i++) {
            SiegeWar war = new SiegeWar(UUID.randomUUID(), red, blue, red, Level.f_46428_, Set.of(1L), 0, 0, i, 0);
            war.phase = SiegePhase.RESOLVED;
            data.addWar(war);
        }
        data.markDirty();
        assertEquals(51, data.allWars().size());
        assertTrue(data.allWars().contains(open));
        assertTrue(data.allWars().stream().noneMatch(war -> war.declaredAtMillis == 0 || war.declaredAtMillis == 1));
    }
}
