/*
 * Freezes a player's client clock at the time of day set by a WorldGuard region flag where they
 * stand, and lets it run again when they leave such a region. Each move queries the flag. A value
 * sends one hand-built time packet and records the player in receivingFakeTime. While a player is
 * recorded, the packet adapter registered in the constructor cancels the server's own time updates
 * to them. init must run before the constructor, because the constructor uses protocolManager.
 */
package me.belbetor.rgweather.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.RegionContainer;
import com.sk89q.worldguard.bukkit.RegionQuery;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import me.belbetor.rgweather.Main;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class ProtocolMoveListener implements Listener {

    public static ProtocolManager protocolManager;

    public static void init() {
        protocolManager = ProtocolLibrary.getProtocolManager();
    }

    private Main main;

    /**
     * Maps each player whose clock is frozen to the time of day sent to them. An entry both stops
     * fakeTime from sending again and tells the adapter below to drop server time packets.
     */
    private HashMap<Player, Long> receivingFakeTime;

    public ProtocolMoveListener(Main main) {
        this.main = main;
        receivingFakeTime = new HashMap<>();

        protocolManager.addPacketListener(new PacketAdapter(main, PacketType.Play.Server.UPDATE_TIME) {
            @Override
            public void onPacketSending(PacketEvent event) {
                // Drops every server time update to a tracked player, so the server's own updates
                // can't overwrite the frozen clock.
                if (receivingFakeTime.containsKey(event.getPlayer())) {
                    event.setCancelled(true);
                }
            }
        });

    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        LocalPlayer localPlayer = main.getWorldGuard().wrapPlayer(event.getPlayer());
        Location loc = event.getPlayer().getLocation();
        RegionContainer container = main.getWorldGuard().getRegionContainer();
        RegionQuery query = container.createQuery();

        handlePlayerTime(query, loc, localPlayer, event);
    }

    private void handlePlayerTime(RegionQuery query, Location loc, LocalPlayer localPlayer, PlayerMoveEvent event) {
        Object timeValue = query.queryValue(loc, localPlayer, main.getTimeFlag());
        if (timeValue == null) {
            unfakeTime(event.getPlayer());
        } else {
            // The time flag's value arrives as an Integer, and the full time comes from the move's
            // destination world.
            int time = (Integer) timeValue;
            World w = event.getTo().getWorld();
            fakeTime(event.getPlayer(), w.getFullTime(), time);
        }
    }

    private void fakeTime(Player player, long fullTime, long time) {
        // A player already frozen at this time gets nothing new, so staying in one region sends a
        // single packet.
        if (receivingFakeTime.getOrDefault(player, -1L) == time) return;
        // The entry is removed before sending, so the adapter above does not cancel this very
        // packet, and it is put back with the new time after the send.
        receivingFakeTime.remove(player);
        PacketContainer packetContainer = protocolManager.createPacket(PacketType.Play.Server.UPDATE_TIME);
        packetContainer.getLongs().write(0, fullTime);
        // A negative time-of-day tells the client to hold that time instead of advancing it. 0 has
        // no negative, so the same time of day a full day (24000) on is sent.
        packetContainer.getLongs().write(1, time == 0 ? -24000 : -time);
        try {
            protocolManager.sendServerPacket(player, packetContainer);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        receivingFakeTime.put(player, time);
    }

    private void unfakeTime(Player player) {
        if (!receivingFakeTime.containsKey(player)) return;
        receivingFakeTime.remove(player);
        // Untracking lets server time packets through again, and resetPlayerTime returns the
        // client to the world's clock.
        player.resetPlayerTime();
    }

}
