/*
 * Wires the mod into Forge at load: registers the server config and the packet channel, then
 * subscribes handlers that advance the siege and jail managers once per server tick, pass command
 * registration and player logins to them, and clear lockdown state at logout.
 */
package com.lorvanex.siege;

import com.lorvanex.siege.command.SiegeCommand;
import com.lorvanex.siege.config.SiegeConfig;
import com.lorvanex.siege.manager.JailManager;
import com.lorvanex.siege.manager.SiegeLockdown;
import com.lorvanex.siege.manager.SiegeManager;
import com.lorvanex.siege.network.SiegeNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's entry point: registers the config, the network channel and every event handler. */
@Mod(CttSiege.MODID)
public class CttSiege {
    public static final String MODID = "cttsiege";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public CttSiege() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SiegeConfig.SPEC);
        SiegeNetwork.register();
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(JailManager.get());
        // Registering the class rather than an instance subscribes only its static handler
        // methods.
        MinecraftForge.EVENT_BUS.register(SiegeLockdown.class);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire at both START and END, so without this guard both managers would
        // advance twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        SiegeManager.get().tick(event.getServer());
        JailManager.get().tick(event.getServer());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        SiegeCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Jail state is applied to a returning player before the siege manager sees them.
        JailManager.get().onPlayerLogin(player);
        SiegeManager.get().onPlayerLogin(player);
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the player's lockdown entry lets the seal message reach them again as soon as
        // they relog, as LockdownRulesTest checks.
        SiegeLockdown.get().forget(event.getEntity().m_20148_());
    }
}
