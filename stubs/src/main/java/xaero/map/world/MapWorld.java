// Stand-in for Xaero's World Map (xaero.map): the world shown on the map.
package xaero.map.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MapWorld {
    private final ResourceKey<Level> currentDimension;

    public MapWorld(ResourceKey<Level> currentDimension) {
        this.currentDimension = currentDimension;
    }

    public ResourceKey<Level> getCurrentDimensionId() { return currentDimension; }
}
