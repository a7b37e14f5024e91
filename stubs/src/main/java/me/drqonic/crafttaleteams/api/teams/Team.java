// Stand-in for the CraftTale Teams mod (me.drqonic.crafttaleteams): a team with an owner, members, claims and relations.
package me.drqonic.crafttaleteams.api.teams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.drqonic.crafttaleteams.data.world.PlayersWorldData;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class Team {
    private final UUID uuid;
    private final String name;
    private final UUID owner;
    private final Map<UUID, Member> members = new LinkedHashMap<>();
    private final List<ChunkClaim> claims = new ArrayList<>();
    private final Map<UUID, RelationType> relations = new HashMap<>();

    public Team(UUID uuid, String name, UUID owner) {
        this.uuid = uuid;
        this.name = name;
        this.owner = owner;
        addMember(owner);
    }

    public UUID getUUID() { return uuid; }
    public String getName() { return name; }
    public boolean isModerator(UUID player) { return owner.equals(player); }

    public void addMember(UUID player) { members.put(player, new Member(player)); }
    public Member getMember(UUID player) { return members.get(player); }
    public Collection<Member> getMembers() { return members.values(); }

    public List<ChunkClaim> getClaims() { return claims; }
    public void addClaim(ResourceKey<Level> dimension, int x, int z) { claims.add(new ChunkClaim(uuid, dimension, x, z)); }
    public void removeClaim(ChunkClaim claim) { claims.remove(claim); }

    public void setRelation(Team other, RelationType type) {
        relations.put(other.uuid, type);
        other.relations.put(uuid, type);
    }

    public RelationType getRelationshipWith(Team other) {
        return relations.getOrDefault(other.uuid, RelationType.NEUTRAL);
    }

    public List<Team> getTeamsWithRelation(RelationType type) {
        return TeamsWorldData.get().getTeams().stream().filter(t -> relations.get(t.uuid) == type).toList();
    }

    public int getTotalPower() {
        return members.keySet().stream().mapToInt(id -> PlayersWorldData.get().getPlayerPowerData(id).getPower()).sum();
    }
}
