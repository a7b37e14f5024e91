package com.lorvanex.siege.data;

/** Lifecycle phase of a declared siege. */
public enum SiegePhase {
    /** Declared; waiting out the prep delay. */
    PREP,
    /** Prep elapsed; the war is under way. */
    ACTIVE,
    /** The war was decided. */
    RESOLVED,
    /** Cancelled before resolution. */
    CANCELLED;
}
