package com.lorvanex.siege;

import com.crafttaleclash.ClashManager;
import com.lorvanex.siege.data.SiegeWar;
import com.lorvanex.siege.data.SiegeWarData;

import java.nio.file.Path;

import me.drqonic.crafttaleteams.data.world.PlayersWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.handlers.entity.EffectsHandler;

/** Each test runs on a fresh copy of the example's world, with the mod loaded as the host loads it. */
abstract class SiegeTest {
    /** A block in Blue's chunk (10, 0), where Carol stands. */
    static final BlockPos BLUE_BLOCK = new BlockPos(170, 64, 3);

    @TempDir
    Path worldFolder;
    Main.World w;
    MinecraftServer server;

    @BeforeEach
    void startWorld() {
        // Boots into the per-test temporary folder, so world changes from one test never reach the
        // next.
        w = Main.boot(worldFolder);
        server = w.server();
    }

    @AfterEach
    void stopWorld() {
        // The clash manager is one static instance that outlives the server. A running clash is
        // ended here, or the next test would start with it. No winner is passed.
        ClashManager.get().endClash(server, null);
        server.stop();
    }

    void run(ServerPlayer player, String command) {
        server.m_129892_().performPrefixedCommand(player.m_20203_(), command);
    }

    void tick(int times) {
        for (int i = 0; i < times; i++) server.tick();
    }

    /** Everything the player was told, without colour codes. */
    static String chat(ServerPlayer player) {
        // Drops each section sign and the code after it: "§cRed" becomes "Red".
        return String.join("\n", player.chat).replaceAll("\u00a7.", "");
    }

    static long belly(ServerPlayer player) {
        // A one-slot array, because the lambda may not assign a local. The result stays 0 when the
        // player has no stats capability.
        long[] belly = {0};
        player.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats -> belly[0] = stats.getBelly());
        return belly[0];
    }

    static int power(ServerPlayer player) {
        return PlayersWorldData.get().getPlayerPowerData(player.m_20148_()).getPower();
    }

    /** Alice marks all of Blue's land on the map and declares. */
    SiegeWar declare(long belly, int power) {
        Main.mark(w.alice(), 10, 0, 12, 1);
        run(w.alice(), "/siege declare " + belly + " " + power);
        return war();
    }

    SiegeWar war() {
        // Takes the first war. With none this throws NoSuchElementException, so call it only after
        // a declaration has succeeded.
        return SiegeWarData.get(server).allWars().iterator().next();
    }

    /** Declares, lets the prep phase run out and the next pass start the battle. */
    SiegeWar startBattle(int powerPerChunk) {
        SiegeWar war = declare(100, powerPerChunk);
        // A zero end time lies in the past, so the ticks that follow find prep over and start the
        // battle.
        war.prepEndsAtMillis = 0;
        tick(20);
        return war;
    }

    /** Red sets its jail where Alice stands (chunk 0, 0) and Alice cuffs Dave. */
    void jailDave() {
        run(w.alice(), "/siege jail set");
        EffectsHandler.applyHandcuffs(w.dave(), w.alice(), 100);
    }
}
