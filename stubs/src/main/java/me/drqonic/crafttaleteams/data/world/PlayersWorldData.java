// Stand-in for the CraftTale Teams mod (me.drqonic.crafttaleteams): the running world's per-player power and claim bypass.
package me.drqonic.crafttaleteams.data.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import me.drqonic.crafttaleteams.api.PowerData;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PlayersWorldData {
    private static final Map<MinecraftServer, PlayersWorldData> BY_SERVER = new WeakHashMap<>();
    private final Map<UUID, PowerData> power = new HashMap<>();
    private final Set<UUID> claimBypass = new HashSet<>();

    public static synchronized PlayersWorldData get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : BY_SERVER.computeIfAbsent(server, s -> new PlayersWorldData());
    }

    public PowerData getPlayerPowerData(UUID player) { return power.computeIfAbsent(player, p -> new PowerData()); }
    public boolean canPlayerClaimBypass(UUID player) { return claimBypass.contains(player); }
    public void setClaimBypass(UUID player, boolean bypass) {
        if (bypass) claimBypass.add(player);
        else claimBypass.remove(player);
    }
}
