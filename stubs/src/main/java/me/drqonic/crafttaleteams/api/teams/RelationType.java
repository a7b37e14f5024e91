// Stand-in for the CraftTale Teams mod (me.drqonic.crafttaleteams): relations between teams.
package me.drqonic.crafttaleteams.api.teams;

public enum RelationType {
    ALLY, NEUTRAL
}
