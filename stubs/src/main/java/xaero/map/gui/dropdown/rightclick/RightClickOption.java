// Stand-in for Xaero's World Map (xaero.map): one entry of a right-click menu, labelled through the lang files.
package xaero.map.gui.dropdown.rightclick;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import xaero.map.gui.IRightClickableElement;

public abstract class RightClickOption {
    protected final String name;
    protected final int index;
    protected final IRightClickableElement target;
    private Object[] nameFormatArgs = new Object[0];
    private boolean active = true;

    public RightClickOption(String name, int index, IRightClickableElement target) {
        this.name = name;
        this.index = index;
        this.target = target;
    }

    public RightClickOption setNameFormatArgs(Object[] nameFormatArgs) {
        this.nameFormatArgs = nameFormatArgs;
        return this;
    }

    public RightClickOption setActive(boolean active) {
        this.active = active;
        return this;
    }

    public String getDisplayName() {
        return I18n.m_118938_(name, nameFormatArgs);
    }

    public void onSelected(Screen screen) {
        if (active) onAction(screen);
    }

    public abstract void onAction(Screen screen);
}
