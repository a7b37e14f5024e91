// Stand-in for Minecraft Forge 47 (net.minecraftforge): block break and place events.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final BlockPos pos;

    public BlockEvent(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }

    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(BlockPos pos, Player player) {
            super(pos);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(BlockPos pos, Entity entity) {
            super(pos);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }

    /**
     * Holds one position and the placing entity, but no list of replaced blocks as Forge's does.
     */
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        public EntityMultiPlaceEvent(BlockPos pos, Entity entity) { super(pos, entity); }
    }
}
