// Stand-in for the CraftTale Clash mod (com.crafttaleclash): private clash lobbies and the one clash running at a time.
package com.crafttaleclash;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

public class ClashManager {
    private static final ClashManager INSTANCE = new ClashManager();

    private record Lobby(UUID creator, Set<UUID> invited, Set<UUID> members) {}

    private final Map<String, Lobby> lobbies = new ConcurrentHashMap<>();
    private final Set<UUID> participatingPlayers = new LinkedHashSet<>();
    private String activeClash;

    public static ClashManager get() { return INSTANCE; }

    public boolean isClashActive() { return activeClash != null; }

    public boolean createPrivateClash(String name, UUID creator, boolean isPublic) {
        return lobbies.putIfAbsent(name, new Lobby(creator, new HashSet<>(), new LinkedHashSet<>(List.of(creator)))) == null;
    }

    public void invitePlayerToPrivateClash(String name, UUID inviter, UUID invitee) {
        Lobby lobby = lobbies.get(name);
        if (lobby != null && lobby.creator.equals(inviter)) lobby.invited.add(invitee);
    }

    public void joinPrivateClash(String name, UUID player) {
        Lobby lobby = lobbies.get(name);
        if (lobby != null && lobby.invited.remove(player)) lobby.members.add(player);
    }

    /** Leaves a lobby (the creator leaving closes it) or the running clash. */
    public void leavePrivateClash(UUID player) {
        lobbies.values().removeIf(lobby -> lobby.creator.equals(player));
        lobbies.values().forEach(lobby -> lobby.members.remove(player));
        participatingPlayers.remove(player);
    }

    /** Starts the lobby's clash: refused while another clash runs or with fewer than two of its players online. */
    public boolean startPrivateClash(MinecraftServer server, String name, UUID starter) {
        Lobby lobby = lobbies.get(name);
        if (lobby == null || !lobby.creator.equals(starter) || activeClash != null) return false;
        List<UUID> online = lobby.members.stream().filter(id -> server.m_6846_().m_11259_(id) != null).toList();
        if (online.size() < 2) return false;
        lobbies.remove(name);
        activeClash = name;
        participatingPlayers.addAll(online);
        return true;
    }

    public void endClash(MinecraftServer server, UUID winningRoot) {
        participatingPlayers.clear();
        activeClash = null;
    }
}
