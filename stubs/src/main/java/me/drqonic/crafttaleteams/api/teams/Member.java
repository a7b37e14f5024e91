// Stand-in for the CraftTale Teams mod (me.drqonic.crafttaleteams): a team member.
package me.drqonic.crafttaleteams.api.teams;

import java.util.UUID;

public record Member(UUID uuid) {
    public UUID getUUID() { return uuid; }
}
