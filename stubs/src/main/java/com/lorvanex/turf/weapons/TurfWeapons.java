// Stand-in for LorvaNex Turf's weapon API (com.lorvanex.turf.weapons): which team holds Uranus.
package com.lorvanex.turf.weapons;

import java.util.UUID;

public final class TurfWeapons {
    /** The team the host names as the Uranus holder. */
    public static volatile UUID uranusHolder;

    public static boolean isSiegeImmune(UUID teamId) {
        return teamId.equals(uranusHolder);
    }
}
