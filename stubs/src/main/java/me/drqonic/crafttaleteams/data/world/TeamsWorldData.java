// Stand-in for the CraftTale Teams mod (me.drqonic.crafttaleteams): the running world's teams and their claims.
package me.drqonic.crafttaleteams.data.world;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import me.drqonic.crafttaleteams.api.teams.ChunkClaim;
import me.drqonic.crafttaleteams.api.teams.Team;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class TeamsWorldData {
    private static final Map<MinecraftServer, TeamsWorldData> BY_SERVER = new WeakHashMap<>();
    private final Map<UUID, Team> teams = new LinkedHashMap<>();

    public static synchronized TeamsWorldData get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : BY_SERVER.computeIfAbsent(server, s -> new TeamsWorldData());
    }

    public Team createTeam(String name, UUID owner) {
        Team team = new Team(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name, owner);
        teams.put(team.getUUID(), team);
        return team;
    }

    public Collection<Team> getTeams() { return teams.values(); }
    public Team getTeamByUUID(UUID id) { return teams.get(id); }

    public Team getTeamWithMember(UUID player) {
        return teams.values().stream().filter(t -> t.getMember(player) != null).findFirst().orElse(null);
    }

    public ChunkClaim getClaim(Level level, BlockPos pos) {
        for (Team team : teams.values()) {
            for (ChunkClaim claim : team.getClaims()) {
                if (claim.getDimension() == level.m_46472_() && claim.getXChunk() == pos.m_123341_() >> 4
                        && claim.getZChunk() == pos.m_123343_() >> 4) return claim;
            }
        }
        return null;
    }

    public Team getTeamByClaim(Level level, BlockPos pos) {
        ChunkClaim claim = getClaim(level, pos);
        return claim == null ? null : teams.get(claim.teamId());
    }
}
