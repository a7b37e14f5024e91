/*
 * Declares the mod's server-side ForgeConfigSpec: bounded ints, longs and doubles, flags and one
 * integer list, grouped into marking and wagers, battle timing, jail and lockdown. Each field is a
 * live handle that the code reads when needed, and tests change values with set. The builder
 * collects entries in the order the static initializers run, which is source order.
 */
package com.lorvanex.siege.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** The server config: every value the siege, jail and lockdown code reads. */
public final class SiegeConfig {
    private SiegeConfig() {}

    /**
     * Every definition below calls this builder during class initialisation, so it must be
     * initialised first.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // ---- marking and declaring ----
    public static final ForgeConfigSpec.IntValue MIN_TARGET_CHUNKS = BUILDER
            .comment("Fewest claimed chunks a siege target must contain.")
            .defineInRange("minTargetChunks", 1, 1, 1024);
    /**
     * Counts every chunk in the marked rectangle, claimed or not: x 0..20 by z 0..1 is 21 x 2 = 42
     * chunks and is refused at the default of 16.
     */
    public static final ForgeConfigSpec.IntValue MAX_TARGET_CHUNKS = BUILDER
            .comment("Most chunks a marked selection may cover.")
            .defineInRange("maxTargetChunks", 16, 1, 1024);
    public static final ForgeConfigSpec.IntValue TARGET_MARK_EXPIRY_MINUTES = BUILDER
            .comment("Minutes a marked target waits for /siege declare.")
            .defineInRange("targetMarkExpiryMinutes", 5, 1, 1440);
    /**
     * Wager bounds are per chunk and the stake is multiplied by the target's chunk count, so a
     * wager of 100 belly over 6 chunks escrows 600.
     */
    public static final ForgeConfigSpec.LongValue MIN_BELLY_WAGER = BUILDER
            .comment("Smallest belly wager per chunk.")
            .defineInRange("minBellyWager", 0L, 0L, Long.MAX_VALUE);
    public static final ForgeConfigSpec.LongValue MAX_BELLY_WAGER = BUILDER
            .comment("Largest belly wager per chunk.")
            .defineInRange("maxBellyWager", 1_000_000L, 0L, Long.MAX_VALUE);
    public static final ForgeConfigSpec.IntValue MIN_POWER_WAGER = BUILDER
            .comment("Smallest power wager per chunk.")
            .defineInRange("minPowerWager", 0, 0, Integer.MAX_VALUE);
    /**
     * Power bounds work like the belly ones: a wager of 2 over 6 chunks stakes 12.
     */
    public static final ForgeConfigSpec.IntValue MAX_POWER_WAGER = BUILDER
            .comment("Largest power wager per chunk.")
            .defineInRange("maxPowerWager", 10, 0, Integer.MAX_VALUE);

    // ---- battle ----
    public static final ForgeConfigSpec.IntValue PREP_PHASE_MINUTES = BUILDER
            .comment("Minutes between the declaration and the battle.")
            .defineInRange("prepPhaseMinutes", 15, 0, 1440);
    /**
     * The validator only checks that each element is an Integer; with 4.5 minutes of prep left,
     * the 10 and 5 marks are both recorded as fired.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> PREP_REMINDER_MINUTES = BUILDER
            .comment("Minutes before the battle at which both teams are reminded; marks at or past the prep length are skipped.")
            .defineList("prepReminderMinutes", List.of(10, 5, 1), o -> o instanceof Integer);
    public static final ForgeConfigSpec.BooleanValue TITLES_ENABLED = BUILDER
            .comment("Show on-screen titles for reminders and results.")
            .define("titlesEnabled", true);
    public static final ForgeConfigSpec.BooleanValue SOUNDS_ENABLED = BUILDER
            .comment("Play sounds for reminders and results.")
            .define("soundsEnabled", true);
    public static final ForgeConfigSpec.BooleanValue INCLUDE_ALLIES_IN_BATTLE = BUILDER
            .comment("Bring each side's online allies into the battle.")
            .define("includeAlliesInBattle", false);
    /**
     * Measured from the clash start: a battle moved 61 minutes back passes the default of 60 and
     * resolves on the next check.
     */
    public static final ForgeConfigSpec.IntValue ACTIVE_CLASH_TIMEOUT_MINUTES = BUILDER
            .comment("Minutes after which a battle the clash never reported back on resolves as a defender win.")
            .defineInRange("activeClashTimeoutMinutes", 60, 1, 1440);
    public static final ForgeConfigSpec.IntValue PEACE_SHIELD_HOURS = BUILDER
            .comment("Hours both teams are shielded from sieges after a resolution.")
            .defineInRange("peaceShieldHours", 24, 0, 8760);

    // ---- jail ----
    public static final ForgeConfigSpec.BooleanValue JAIL_ENABLED = BUILDER
            .comment("Let teams jail the enemies they handcuff.")
            .define("jailEnabled", true);
    public static final ForgeConfigSpec.BooleanValue FREE_CAPTIVES_ON_SIEGE_WIN = BUILDER
            .comment("Free a team's captives when it wins a siege covering their jail.")
            .define("freeCaptivesOnSiegeWin", true);
    /**
     * At the default of 20, a captive moved to (100, 64, 100) is back at the jail after 20 ticks.
     */
    public static final ForgeConfigSpec.IntValue JAIL_HOLD_TICK_INTERVAL_TICKS = BUILDER
            .comment("Ticks between refreshing captives' handcuffs and pulling back drifters.")
            .defineInRange("jailHoldTickIntervalTicks", 20, 1, 1200);
    public static final ForgeConfigSpec.DoubleValue JAIL_DRIFT_TELEPORT_RADIUS = BUILDER
            .comment("Blocks a captive may stray from the release point before being pulled back.")
            .defineInRange("jailDriftTeleportRadius", 8.0, 0.0, 256.0);
    /**
     * A tiny positive value such as 1e-9 hours frees a captive on the first hold pass.
     */
    public static final ForgeConfigSpec.DoubleValue JAIL_AUTO_RELEASE_HOURS = BUILDER
            .comment("Hours after which a captive is freed; 0 or less never frees them.")
            .defineInRange("jailAutoReleaseHours", 0.0, -1.0, 8760.0);

    // ---- lockdown ----
    public static final ForgeConfigSpec.BooleanValue LOCKDOWN_ENABLED = BUILDER
            .comment("Seal the sieged chunks against their defenders.")
            .define("lockdownEnabled", true);
    /**
     * At the default of false, defenders may break blocks in the sieged chunks once the battle is
     * active, while the prep-phase seal still holds.
     */
    public static final ForgeConfigSpec.BooleanValue LOCKDOWN_DURING_ACTIVE = BUILDER
            .comment("Keep the seal while the battle is fought, not only during prep.")
            .define("lockdownDuringActive", false);
    /**
     * The cooldown is kept per player and is forgotten at logout, so a defender who relogs is told
     * again at once.
     */
    public static final ForgeConfigSpec.IntValue LOCKDOWN_MESSAGE_COOLDOWN_SECONDS = BUILDER
            .comment("Seconds between two seal messages to the same player.")
            .defineInRange("lockdownMessageCooldownSeconds", 5, 0, 3600);

    /**
     * This must stay the last static field, because entries defined after build() would not be
     * part of the registered spec.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
