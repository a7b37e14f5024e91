/*
 * Finds a static isSiegeImmune(UUID) method on the Turf weapons class by reflection, once and only
 * when the "ctturf" mod is loaded, then answers each query by calling it. A failed lookup or call
 * leaves the cached method null, so later queries return false without retrying.
 */
package com.lorvanex.siege.integration;

import com.lorvanex.siege.CttSiege;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraftforge.fml.ModList;

public final class TurfWeaponsBridge {
    private TurfWeaponsBridge() {}

    private static boolean resolved;
    private static Method isSiegeImmune;

    private static synchronized void resolve() {
        if (resolved) return;
        // Set before any check so that a missing mod or failed lookup runs only once per session.
        resolved = true;

        if (!ModList.get().isLoaded("ctturf")) {
            CttSiege.LOGGER.info("[CttSiege] LorvaNex Turf isn't installed -- no Uranus immunity.");
            return;
        }
        try {
            Class<?> weapons = Class.forName("com.lorvanex.turf.weapons.TurfWeapons");
            isSiegeImmune = weapons.getMethod("isSiegeImmune", UUID.class);
        } catch (Throwable t) {
            CttSiege.LOGGER.warn("[CttSiege] LorvaNex Turf is present but its weapon API didn't look the way "
                    + "this build expects -- Uranus immunity is off.", t);
        }
    }

    /** Whether LorvaNex Turf reports the team as immune to sieges; false if Turf isn't usable. */
    public static boolean isSiegeImmune(UUID teamId) {
        resolve();
        // A null team or an unresolved method answers false without invoking anything.
        if (isSiegeImmune == null || teamId == null) return false;
        try {
            // Boolean.TRUE.equals turns a null or non-Boolean result into false.
            return Boolean.TRUE.equals(isSiegeImmune.invoke(null, teamId));
        } catch (Throwable t) {
            // Give up after the first failure so it isn't retried and logged on every call.
            isSiegeImmune = null;
            CttSiege.LOGGER.warn("[CttSiege] Reading Uranus immunity failed -- it's now off for this session.", t);
            return false;
        }
    }
}
