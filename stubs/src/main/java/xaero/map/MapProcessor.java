// Stand-in for Xaero's World Map (xaero.map): the map's world state.
package xaero.map;

import xaero.map.world.MapWorld;

public class MapProcessor {
    private final MapWorld mapWorld;

    public MapProcessor(MapWorld mapWorld) {
        this.mapWorld = mapWorld;
    }

    public MapWorld getMapWorld() { return mapWorld; }
}
