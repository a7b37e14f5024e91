// Stand-in for Minecraft 1.20.1 (net.minecraft): a client screen.
package net.minecraft.client.gui.screens;

public class Screen {
}
