/*
 * Tests that a team TurfWeapons names as Uranus holder refuses /siege declare and is flagged when
 * its land is marked. It also tests that TurfWeaponsBridge answers only while ModList reports
 * ctturf loaded. The bridge caches its lookup in static fields, so newSession clears them by
 * reflection before each case.
 */
package com.lorvanex.siege;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.siege.data.SiegeWarData;
import com.lorvanex.siege.integration.TurfWeaponsBridge;
import com.lorvanex.turf.weapons.TurfWeapons;

import net.minecraft.server.Main;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Uranus immunity, and the bridge's three cases: Turf absent, present, and reporting a team immune. */
class TurfImmunityTest extends SiegeTest {

    /** The bridge resolves Turf once per game session; each case here starts a new session. */
    static void newSession(boolean turfLoaded) throws ReflectiveOperationException {
        ModList.get().setLoaded("ctturf", turfLoaded);
        for (String field : new String[] {"resolved", "isSiegeImmune"}) {
            var staticField = TurfWeaponsBridge.class.getDeclaredField(field);
            staticField.setAccessible(true);
            // resolved returns to false and isSiegeImmune to null; Field.set throws on null for a
            // primitive field, so isSiegeImmune must be a reference type.
            staticField.set(null, field.equals("resolved") ? false : null);
        }
    }

    /**
     * JUnit runs this before SiegeTest's stopWorld, so the holder and the bridge cache are reset
     * while the server still runs.
     */
    @AfterEach
    void turfGone() throws ReflectiveOperationException {
        TurfWeapons.uranusHolder = null;
        newSession(false);
    }

    @Test
    void uranusHolderCannotBeSieged() throws ReflectiveOperationException {
        newSession(true);
        Main.mark(w.alice(), 10, 0, 12, 1);
        TurfWeapons.uranusHolder = w.blue().getUUID();
        run(w.alice(), "/siege declare 100 2");
        assertTrue(chat(w.alice()).contains("\"Blue\" holds Uranus. They cannot be sieged"));
        assertTrue(SiegeWarData.get(server).allWars().isEmpty());

        Main.mark(w.alice(), 10, 0, 12, 1);
        assertTrue(chat(w.alice()).endsWith("\"Blue\" holds Uranus and cannot be sieged. Their land can still be overclaimed the ordinary way."));
    }

    @Test
    void bridgeAnswersOnlyWhenTurfIsLoaded() throws ReflectiveOperationException {
        TurfWeapons.uranusHolder = w.blue().getUUID();
        newSession(false);
        // With Turf absent the answer is false even though uranusHolder names Blue.
        assertFalse(TurfWeaponsBridge.isSiegeImmune(w.blue().getUUID()));

        newSession(true);
        assertTrue(TurfWeaponsBridge.isSiegeImmune(w.blue().getUUID()));
        assertFalse(TurfWeaponsBridge.isSiegeImmune(w.red().getUUID()));
        // A null id is expected to give false, though the stub TurfWeapons.isSiegeImmune throws on
        // null.
        assertFalse(TurfWeaponsBridge.isSiegeImmune(null));
    }
}
