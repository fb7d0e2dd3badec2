/*
 * Fakes each player's time of day from WorldGuard region flags using ProtocolLib. On every move it
 * queries the time flag at the player's location. When the flag is absent, the player's time is
 * reset, either directly or through a stepped transition. When it is present, the time is sent at
 * once, or, if a transition flag is also set, as scheduled one-tick steps. Three player-keyed
 * collections are shared by all handlers: the fake time last sent, the step size of a running
 * transition, and the players being stepped back. A packet listener cancels the server's time
 * updates for players with a fake time, so the sent value stays in place.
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
import java.util.ArrayList;
import java.util.HashMap;

import me.belbetor.rgweather.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ProtocolMoveListener implements Listener {
	
	/**
	 * Static so the anonymous packet adapter can use it; init must set it before any instance is
	 * constructed.
	 */
	public static ProtocolManager protocolManager;
	private Main main;
	/**
	 * Holds the day time last sent by fakeInstantTime; a player's presence here also makes the
	 * packet listener drop server time updates for them.
	 */
	private HashMap<Player, Long> receivingFakeTime;
	/**
	 * Step size of a transition in progress; set in fakeTransitionTime and removed only by the
	 * reset cleanup task or on quit.
	 */
	private HashMap<Player, Integer> receivingTransition;
	private ArrayList<Player> resetting;
	
	public static void init() {
		protocolManager = ProtocolLibrary.getProtocolManager();
	}
	
	@SuppressWarnings("deprecation")
	public ProtocolMoveListener(final Main main) {
		this.main = main;
		receivingFakeTime = new HashMap<Player, Long>();
		receivingTransition = new HashMap<Player, Integer>();
		resetting = new ArrayList<Player>();
		
		// Suppress the server's own time updates while a fake time is shown
		protocolManager.addPacketListener(
		new PacketAdapter(main, PacketType.Play.Server.UPDATE_TIME) {
			@Override
			public void onPacketSending(PacketEvent event) {
				if (receivingFakeTime.containsKey(event.getPlayer())) {
					event.setCancelled(true);
				}
			}
		});
		
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		receivingTransition.remove(event.getPlayer());
		resetting.remove(event.getPlayer());
		unfakeTime(event.getPlayer());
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
		
		World w = event.getTo().getWorld();
		
		// While stepping back, moves are ignored until the delayed cleanup tasks remove the
		// player.
		if (resetting.contains(event.getPlayer())) {
			return;
		}
		
		// No time flag here. A player in a transition is stepped back toward world time (from the
		// world's time when no step has been sent yet); anyone else is cleared at once.
		if (timeValue == null) {
				if (receivingTransition.containsKey(event.getPlayer()) && !resetting.contains(event.getPlayer())) {
					// Added before fakeTransitionTime runs, so it schedules the reset variant of
					// each step.
					resetting.add(event.getPlayer());
					int steps = receivingTransition.get(event.getPlayer());
					// The walk starts from the last fake time sent, or from the world's time of
					// day if none was recorded.
					long preDelay = precalcTransitionDelay(w.getTime(), receivingFakeTime.getOrDefault(event.getPlayer(), w.getTime()), steps);
					long doneIn = preDelay + preDelay * steps;
					long delay = fakeTransitionTime(event.getPlayer(), w.getFullTime(), w.getTime() + doneIn, receivingFakeTime
							.getOrDefault(event.getPlayer(), w.getTime()), steps);
					// The three cleanup tasks share the tick of the last scheduled step;
					// unfakeTime only acts after the other two have removed the player.
					Bukkit.getScheduler().runTaskLater(main, () -> {
						receivingTransition.remove(event.getPlayer());
					}, delay);
					Bukkit.getScheduler().runTaskLater(main, () -> {
						resetting.remove(event.getPlayer());
					}, delay);
					Bukkit.getScheduler().runTaskLater(main, () -> {
						unfakeTime(event.getPlayer());
					}, delay);
				} else {
					if (!resetting.contains(event.getPlayer())) {
						unfakeTime(event.getPlayer());
					}
				}
				return;
		}
		int time = (int) timeValue;
		
		// Nothing is sent when this time is already shown or a transition or reset is running, so
		// repeated moves inside one region send no packets.
		if (receivingFakeTime.getOrDefault(event.getPlayer(), -1L) == time 
				|| receivingTransition.containsKey(event.getPlayer()) 
				|| resetting.contains(event.getPlayer())) {
			return;
		}
		
		Object transitionValue = query.queryValue(loc, localPlayer, main.getTimeTransitionFlag());
		
		if (transitionValue != null) {
			int transition = (int) transitionValue;
			if (!receivingTransition.containsKey(event.getPlayer())) {
				// Starts from the world's time of day, not from any fake time already shown.
				// Example: world time 1000, flag 1300, transition 100 gives steps 1100, 1200 and
				// 1300 at ticks 1, 2 and 3.
				fakeTransitionTime(event.getPlayer(), w.getFullTime(), time, w.getTime(), transition);
			}
		} else {
			fakeInstantTime(event.getPlayer(), w.getFullTime(), time);
		}
	}
	
	private void fakeInstantTime(Player player, long fullTime, long time) {
		
		// Returns for offline players and for a time already shown, so repeated calls send
		// nothing.
		if (!player.isOnline()) {
			return;
		}
		
		if (receivingFakeTime.getOrDefault(player, -1L) == time) {
			return;
		}
		
		receivingFakeTime.remove(player);
		
		PacketContainer packetContainer = protocolManager.createPacket(PacketType.Play.Server.UPDATE_TIME);
		
        // Long index 0 carries the world's full time and index 1 the day time.
        packetContainer.getLongs().write(0, fullTime);
        // A negative day time keeps the client's clock from advancing; 0 has no negative, so the
        // same time of day a full day (24000) on is sent
        packetContainer.getLongs().write(1, time == 0 ? -24000 : -Math.abs(time));
        
        try {
			protocolManager.sendServerPacket(player, packetContainer);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
        
		receivingFakeTime.put(player, time);
	}
	
	/**
	 * Walks currentTime toward time by the step size and clamps the last step, as
	 * fakeTransitionTime does but without scheduling anything; a step of 0 is treated as 1.
	 */
	private long precalcTransitionDelay(long time, long currentTime, int steps) {
		if (steps == 0) {
			steps = 1;
		}

		long delay = 0;
		while (currentTime != time) {
			if (currentTime > time) {
				if (currentTime - steps < time) {
					currentTime = time;
				} else {
					currentTime -= steps;
				}
			} else {
				if (currentTime + steps > time) {
					currentTime = time;
				} else {
					currentTime += steps;
				}
			}
		}
		
		return delay;
	}
	
	/**
	 * Schedules one fakeInstantTime call per step at ticks 1, 2, 3 and so on, with the last step
	 * clamped to land exactly on time, and returns the tick of the last step. Example: 1000 to
	 * 1250 with step 100 sends 1100, 1200 and 1250 and returns 3.
	 */
	private long fakeTransitionTime(Player player, long fullTime, long time, long currentTime, int steps) {
		
		if (steps == 0) {
			steps = 1;
		}

		long delay = 0;
		LocalPlayer localPlayer = main.getWorldGuard().wrapPlayer(player);
		// Recorded before scheduling, so onMove ignores the player while the steps run.
		receivingTransition.put(player, steps);
		
		while (currentTime != time) {
			if (currentTime > time) {
				if (currentTime - steps < time) {
					currentTime = time;
				} else {
					currentTime -= steps;
				}
			} else {
				if (currentTime + steps > time) {
					currentTime = time;
				} else {
					currentTime += steps;
				}
			}

			// Copied to an effectively final local so each task sends its own step value.
			final long taskTime = currentTime;
			// The mode is fixed when the tasks are scheduled. In reset mode a step applies only if
			// the player is outside every transition region at that tick; otherwise it applies
			// only inside one. Crossing a border therefore turns the remaining steps into no-ops.
			if (resetting.contains(player)) {
				Bukkit.getScheduler().runTaskLater(main, () -> {
					Location loc = player.getLocation();
					RegionContainer container = main.getWorldGuard().getRegionContainer();
					RegionQuery query = container.createQuery();
					if (query.queryValue(loc, localPlayer, main.getTimeTransitionFlag()) == null) {
						fakeInstantTime(player, fullTime, taskTime);
					} else {
						return;
					}
				}, ++delay);
			} else {
				Bukkit.getScheduler().runTaskLater(main, () -> {
					Location loc = player.getLocation();
					RegionContainer container = main.getWorldGuard().getRegionContainer();
					RegionQuery query = container.createQuery();
					if (query.queryValue(loc, localPlayer, main.getTimeTransitionFlag()) != null) {
						fakeInstantTime(player, fullTime, taskTime);
					} else {
						return;
					}
				}, ++delay);
			}
		}
		
		return delay;
	}
	
	/**
	 * Acts only when a fake time is recorded and no transition or reset is running. Removing the
	 * entry lets server time packets through again, and resetPlayerTime returns the player to
	 * world time.
	 */
	private void unfakeTime(Player player) {
		if (receivingFakeTime.containsKey(player)) {
			
			if (receivingTransition.containsKey(player)) {
				return;
			}
			
			if (resetting.contains(player)) {
				return;
			}
			
			receivingFakeTime.remove(player);
			player.resetPlayerTime();

		}
	}

}
