// Stand-in for Xaero's World Map (xaero.map): the world map screen with a chunk selection.
package xaero.map.gui;

import java.util.ArrayList;

import net.minecraft.client.gui.screens.Screen;
import xaero.map.MapProcessor;
import xaero.map.gui.dropdown.rightclick.RightClickOption;

public class GuiMap extends Screen implements IRightClickableElement {
    private MapTileSelection mapTileSelection;
    private MapProcessor mapProcessor;

    public GuiMap(MapProcessor mapProcessor, MapTileSelection mapTileSelection) {
        this.mapProcessor = mapProcessor;
        this.mapTileSelection = mapTileSelection;
    }

    @Override
    public ArrayList<RightClickOption> getRightClickOptions() {
        // Always empty here; Xaero's map fills it with its own menu entries.
        return new ArrayList<>();
    }
}
