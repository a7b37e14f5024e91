// Stand-in for Minecraft 1.20.1 (net.minecraft): an entity with a position and capabilities.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
    private final UUID uuid;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();
    protected Level level;
    protected Vec3 position = new Vec3(0, 0, 0);
    protected float yRot;
    protected float xRot;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public Vec3 m_20182_() { return position; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(position.x()), (int) Math.floor(position.y()), (int) Math.floor(position.z()));
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel server ? server.m_7654_() : null;
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        // Any capability is created on first request, unlike Forge, which gives an empty optional
        // unless a provider was attached.
        return new LazyOptional<>((T) capabilities.computeIfAbsent(capability, c -> c.factory.get()));
    }
}
