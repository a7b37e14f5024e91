/*
 * Checks the limits of the seal on defenders. It holds during an active battle only when
 * LOCKDOWN_DURING_ACTIVE is on, and it spares claim-bypass players and players in another
 * dimension. Its message is sent once per cooldown until the player relogs.
 */
package com.lorvanex.siege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.siege.config.SiegeConfig;
import com.lorvanex.siege.manager.SiegeLockdown;

import me.drqonic.crafttaleteams.data.world.PlayersWorldData;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/** Which defenders the seal holds, when, and how often it says so. */
class LockdownRulesTest extends SiegeTest {

    /**
     * True when the break event was not cancelled, meaning carol may break BLUE_BLOCK.
     */
    boolean carolMayBreak() {
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(BLUE_BLOCK, w.carol()));
    }

    @Test
    void activeBattleSealsOnlyWhenConfigured() {
        startBattle(2);
        assertTrue(carolMayBreak());
        SiegeConfig.LOCKDOWN_DURING_ACTIVE.set(true);
        assertFalse(carolMayBreak());
        assertTrue(chat(w.carol()).contains("sealed while the battle is being fought."));
    }

    @Test
    void bypassAndOtherDimensionAreNotSealed() {
        declare(100, 2);
        PlayersWorldData.get().setClaimBypass(w.carol().m_20148_(), true);
        assertTrue(carolMayBreak());
        PlayersWorldData.get().setClaimBypass(w.carol().m_20148_(), false);

        // Carol is moved to another level, so breaking the same position there is not sealed.
        w.carol().m_8999_(server.m_129880_(Level.f_46429_), 170, 64, 3, 0, 0);
        assertTrue(carolMayBreak());
        assertFalse(SiegeLockdown.get().isSealedAgainst(w.carol(), server.m_129783_(), BLUE_BLOCK));
    }

    @Test
    void sealMessageThrottledUntilLogout() {
        declare(100, 2);
        w.carol().chat.clear();
        assertFalse(carolMayBreak());
        // The second refusal falls within the default 5-second cooldown and sends no new message,
        // so chat holds one line.
        assertFalse(carolMayBreak());
        assertEquals(1, w.carol().chat.size());

        server.m_6846_().logout(w.carol());
        // Relogging clears the throttle, so the next refusal is announced again.
        server.m_6846_().login(w.carol());
        assertFalse(carolMayBreak());
        assertEquals(2, w.carol().chat.size());
    }
}
