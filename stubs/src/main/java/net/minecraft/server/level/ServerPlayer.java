// Stand-in for Minecraft 1.20.1 (net.minecraft): a connected player; keeps the chat lines, packets and sounds it receives.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    public final List<String> chat = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /**
     * Records the text, unlike Minecraft, which sends it to the client as a packet.
     */
    public void m_213846_(Component message) {
        chat.add(message.getString());
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound.name());
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public CommandSourceStack m_20203_() {
        // Any op gets level 4 and everyone else 0, unlike Minecraft, which takes the level from
        // the ops list.
        return new CommandSourceStack(this, f_8924_.m_6846_().isOp(m_20148_()) ? 4 : 0);
    }
}
