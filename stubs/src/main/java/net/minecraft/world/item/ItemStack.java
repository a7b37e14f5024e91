// Stand-in for Minecraft 1.20.1 (net.minecraft): an item stack.
package net.minecraft.world.item;

public class ItemStack {
}
