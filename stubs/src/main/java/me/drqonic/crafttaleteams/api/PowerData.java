// Stand-in for the CraftTale Teams mod (me.drqonic.crafttaleteams): a player's power and its maximum.
package me.drqonic.crafttaleteams.api;

public class PowerData {
    private int power = 10;
    private int maxPower = 20;

    public int getPower() { return power; }
    public int getMaxPower() { return maxPower; }
    public void alterPower(int amount) { power += amount; }
}
