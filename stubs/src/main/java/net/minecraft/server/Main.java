// Stand-in for the Minecraft/Forge server launcher (net.minecraft.server): boots the server with the mod, sets up a small world and plays the lines of standard input.
package net.minecraft.server;

import com.crafttaleclash.ClashManager;
import com.lorvanex.siege.CttSiege;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.simple.SimpleChannel;

import xaero.map.MapProcessor;
import xaero.map.gui.GuiMap;
import xaero.map.gui.MapTileSelection;
import xaero.map.gui.dropdown.rightclick.RightClickOption;
import xaero.map.world.MapWorld;

import xyz.pixelatedw.mineminenomi.api.enums.StatChangeSource;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.handlers.entity.EffectsHandler;
import xyz.pixelatedw.mineminenomi.init.ModEffects;

public final class Main {
    /** The example world: Red (owner Alice, member Bob) holds chunks 0..2 x 0..1, Blue (owner Carol, member Dave) chunks 10..12 x 0..1; Admin is an op. */
    public record World(MinecraftServer server, Team red, Team blue,
                        ServerPlayer alice, ServerPlayer bob, ServerPlayer carol, ServerPlayer dave, ServerPlayer admin) {}

    private static boolean modsLoaded;

    /** Loads the mods once per JVM, as Forge would, then starts a server on the folder and sets up the world. */
    public static synchronized World boot(Path worldFolder) {
        if (!modsLoaded) {
            for (String modId : new String[] {"cttsiege", "mineminenomi", "xaeroworldmap"}) ModList.get().setLoaded(modId, true);
            ModEffects.register();
            new CttSiege();
            modsLoaded = true;
        }
        MinecraftServer server = new MinecraftServer(worldFolder);
        ServerPlayer alice = join(server, "Alice", 8, 8);
        ServerPlayer bob = join(server, "Bob", 24, 8);
        ServerPlayer carol = join(server, "Carol", 168, 8);
        ServerPlayer dave = join(server, "Dave", 184, 8);
        ServerPlayer admin = join(server, "Admin", -100, -100);
        server.m_6846_().op(admin.m_20148_());
        Team red = TeamsWorldData.get().createTeam("Red", alice.m_20148_());
        red.addMember(bob.m_20148_());
        Team blue = TeamsWorldData.get().createTeam("Blue", carol.m_20148_());
        blue.addMember(dave.m_20148_());
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 2; z++) {
                red.addClaim(Level.f_46428_, x, z);
                blue.addClaim(Level.f_46428_, x + 10, z);
            }
        }
        return new World(server, red, blue, alice, bob, carol, dave, admin);
    }

    private static ServerPlayer join(MinecraftServer server, String name, int x, int z) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        player.m_6034_(x + 0.5, 64, z + 0.5);
        player.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats -> stats.alterBelly(10_000, StatChangeSource.QUEST));
        server.m_6846_().login(player);
        return player;
    }

    /** Opens the world map on the player's client with the chunks selected and picks "Mark Siege Target". */
    public static void mark(ServerPlayer player, int x1, int z1, int x2, int z2) {
        SimpleChannel.clientPlayer = player;
        GuiMap map = new GuiMap(new MapProcessor(new MapWorld(player.m_9236_().m_46472_())), new MapTileSelection(x1, z1, x2, z2));
        for (RightClickOption option : map.getRightClickOptions()) {
            if (option.getDisplayName().startsWith("Mark Siege Target")) option.onSelected(map);
        }
    }

    /**
     * Reads commands from standard input against the example world, unlike Minecraft's launcher,
     * which parses command-line options and starts a dedicated server.
     */
    public static void main(String[] args) throws IOException {
        MinecraftServer server = boot(Files.createTempDirectory("cttsiege-world")).server();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            ServerPlayer player = server.m_6846_().m_11255_(words[0]);
            if (words[0].equals("endclash")) {
                ClashManager.get().endClash(server, null);
            } else if (words[0].equals("tick")) {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) server.tick();
            } else if (player != null && words.length > 1 && words[1].startsWith("/")) {
                server.m_129892_().performPrefixedCommand(player.m_20203_(), line.substring(line.indexOf('/')));
            } else if (player != null && words.length == 3 && words[1].equals("cuff") && server.m_6846_().m_11255_(words[2]) != null) {
                EffectsHandler.applyHandcuffs(server.m_6846_().m_11255_(words[2]), player, 100);
            } else if (player != null && words.length == 6 && words[1].equals("mark")) {
                mark(player, Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5]));
            } else {
                System.out.println("? <player> /<command> | <player> mark x1 z1 x2 z2 | <attacker> cuff <target> | endclash | tick [n]");
            }
            for (ServerPlayer p : server.m_6846_().m_11314_()) print(p);
        }
    }

    /** Prints and clears what the player received, without the colour codes. */
    private static void print(ServerPlayer player) {
        String name = "[" + player.m_7755_().getString() + "] ";
        player.chat.forEach(line -> System.out.println(name + line.replaceAll("\u00a7.", "")));
        player.f_8906_.sent.forEach(packet -> {
            if (packet instanceof ClientboundSetTitleTextPacket title) System.out.println(name + "title: " + title.text().getString().replaceAll("\u00a7.", ""));
        });
        player.sounds.forEach(sound -> System.out.println(name + "sound: " + sound));
        player.chat.clear();
        player.f_8906_.sent.clear();
        player.sounds.clear();
    }
}
