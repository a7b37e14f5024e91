/*
 * A world-map right-click menu entry that runs a supplied Runnable when chosen, so each entry
 * needs no subclass of its own; the screen passed in is ignored.
 */
package com.lorvanex.siege.client.xaero;

import net.minecraft.client.gui.screens.Screen;

import xaero.map.gui.IRightClickableElement;
import xaero.map.gui.dropdown.rightclick.RightClickOption;

/** A world-map right-click option that runs the given action when picked. */
public class SiegeRightClickOption extends RightClickOption {

    private final Runnable action;

    public SiegeRightClickOption(String name, int index, IRightClickableElement target, Runnable action) {
        super(name, index, target);
        this.action = action;
    }

    @Override
    public void onAction(Screen screen) {
        action.run();
    }
}
