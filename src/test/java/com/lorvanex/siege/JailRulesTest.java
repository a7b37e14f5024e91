/*
 * Exercises the jail rules through real commands, cuffing and ticks. Cuffing jails a captive only
 * when the captive is an enemy and the captor's team has a jail on land it still owns. The first
 * captor keeps custody, and the hold pass frees captives whose timer ran out or whose jail claim
 * was lost.
 */
package com.lorvanex.siege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.siege.config.SiegeConfig;
import com.lorvanex.siege.data.JailData;

import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import xyz.pixelatedw.mineminenomi.handlers.entity.EffectsHandler;
import xyz.pixelatedw.mineminenomi.init.ModEffects;

/** When cuffing jails, who keeps custody, and what the jail tick releases. */
class JailRulesTest extends SiegeTest {

    /**
     * Removes red's claim on the chunk holding block (8, 64, 8), the spot where alice sets the
     * jail in these tests.
     */
    void loseRedJailClaim() {
        w.red().removeClaim(TeamsWorldData.get().getClaim(server.m_129783_(), new BlockPos(8, 64, 8)));
    }

    @Test
    void cuffingJailsOnlyAnEnemyWithAJailOnOwnedLand() {
        // With no jail set, cuffing only cuffs, and the captor gets a tip instead.
        EffectsHandler.applyHandcuffs(w.dave(), w.alice(), 100);
        assertTrue(chat(w.alice()).contains("Tip: your team hasn't designated a jail (/siege jail set) -- Dave will only stay cuffed"));

        run(w.alice(), "/siege jail set");
        // Bob is alice's teammate, so cuffing him creates no captive.
        EffectsHandler.applyHandcuffs(w.bob(), w.alice(), 100);
        assertNull(JailData.get(server).getCaptive(w.bob().m_20148_()));

        loseRedJailClaim();
        // After the jail's claim is lost, cuffing still applies the effect but records no captive.
        EffectsHandler.applyHandcuffs(w.dave(), w.alice(), 100);
        assertTrue(chat(w.alice()).contains("Your team no longer owns the claim your jail is on"));
        assertTrue(JailData.get(server).allCaptives().isEmpty());
        assertTrue(w.dave().m_21023_(ModEffects.HANDCUFFED));
    }

    @Test
    void firstCaptorKeepsCustody() {
        run(w.alice(), "/siege jail set");
        run(w.carol(), "/siege jail set");
        EffectsHandler.applyHandcuffs(w.admin(), w.alice(), 100);
        // Carol's later cuffing leaves custody with red and the admin at the centre of red's jail,
        // 8.5, 64, 8.5.
        EffectsHandler.applyHandcuffs(w.admin(), w.carol(), 100);
        assertEquals(w.red().getUUID(), JailData.get(server).getCaptive(w.admin().m_20148_()).capturedByTeamId);
        assertEquals(new Vec3(8.5, 64, 8.5), w.admin().m_20182_());

        run(w.alice(), "/siege jail clear");
        assertTrue(chat(w.alice()).contains("You're currently holding a captive there -- free or wait them out first."));
    }

    @Test
    void tickReleasesWhenTimerExpires() {
        // 1e-9 hours is a few microseconds, so the timer has expired by the first hold pass within
        // 20 ticks.
        SiegeConfig.JAIL_AUTO_RELEASE_HOURS.set(1e-9);
        jailDave();
        tick(20);
        assertNull(JailData.get(server).getCaptive(w.dave().m_20148_()));
        assertTrue(chat(w.dave()).contains("You've been freed -- the configured jail auto-release timer expired!"));
    }

    @Test
    void tickReleasesWhenJailClaimIsLost() {
        jailDave();
        loseRedJailClaim();
        tick(20);
        assertNull(JailData.get(server).getCaptive(w.dave().m_20148_()));
        assertFalse(w.dave().m_21023_(ModEffects.HANDCUFFED));
        assertTrue(chat(w.dave()).contains("You've been freed -- your team's jail claim was lost!"));
    }
}
