// Stand-in for the CraftTale Teams mod (me.drqonic.crafttaleteams): one claimed chunk.
package me.drqonic.crafttaleteams.api.teams;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record ChunkClaim(UUID teamId, ResourceKey<Level> dimension, int x, int z) {
    public ResourceKey<Level> getDimension() { return dimension; }
    public int getXChunk() { return x; }
    public int getZChunk() { return z; }
}
