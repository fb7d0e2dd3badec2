package org.bukkit.craftbukkit.v1_12_R1;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLib;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_12_R1.PacketPlayOutUpdateTime;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the CraftBukkit 1.12 server, the host that loads the plugin: one world, the
 * WorldGuard and ProtocolLib stand-ins as plugins, and a console.
 * <p>
 * {@code java -jar <this jar> [--without WorldGuard|ProtocolLib]... <plugin jar>...} loads each plugin
 * jar, calls every plugin's onLoad, then onEnable, and reads commands from standard input:
 * {@code join <name> [x y z]}, {@code move <name> <x> <y> <z>}, {@code tick [n]},
 * {@code weather rain|clear}, {@code quit <name>}, the plugins' commands (WorldGuard's {@code rg})
 * and {@code stop}, which disables the plugins and exits, as the end of input does.
 */
public class CraftServer implements Server {

	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final World world = new World();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<>();

	public CraftServer(Collection<String> without) {
		Bukkit.setServer(this);
		if (!without.contains("WorldGuard")) {
			pluginManager.addPlugin(new WorldGuardPlugin(), "WorldGuard");
		}
		if (!without.contains("ProtocolLib")) {
			pluginManager.addPlugin(new ProtocolLib(), "ProtocolLib");
		}
	}

	public static void main(String[] args) throws Exception {
		Set<String> without = new HashSet<>();
		List<File> files = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--without") && i + 1 < args.length) {
				without.add(args[++i]);
			} else {
				files.add(new File(args[i]));
			}
		}
		CraftServer server = new CraftServer(without);
		server.start(files);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if (!line.trim().isEmpty()) {
					server.command(line);
				}
			} catch (RuntimeException e) {
				System.out.println("Error: " + e.getMessage());
			}
		}
		server.stop();
	}

	/** Loads the plugin jars, then calls every plugin's onLoad, then enables each. */
	public void start(List<File> files) throws Exception {
		for (File file : files) {
			pluginManager.loadPlugin(file);
		}
		Plugin[] plugins = pluginManager.getPlugins();
		for (Plugin plugin : plugins) {
			plugin.onLoad();
		}
		for (Plugin plugin : plugins) {
			pluginManager.enablePlugin(plugin);
		}
	}

	public void stop() {
		for (Plugin plugin : pluginManager.getPlugins()) {
			pluginManager.disablePlugin(plugin);
		}
	}

	/** Runs one console command; an unknown command or a wrong argument throws IllegalArgumentException. */
	public void command(String line) {
		String[] args = line.trim().split("\\s+");
		switch (args[0]) {
		case "join":
			players.put(args[1], new CraftPlayer(this, args[1], args.length > 2 ? location(args) : new Location(world, 0, 64, 0)));
			break;
		case "move":
			CraftPlayer player = player(args[1]);
			Location to = location(args);
			pluginManager.callEvent(new PlayerMoveEvent(player, to));
			player.teleport(to);
			break;
		case "tick":
			for (int n = args.length > 1 ? Integer.parseInt(args[1]) : 1; n > 0; n--) {
				tick();
			}
			break;
		case "weather":
			if (!args[1].matches("rain|clear")) {
				throw new IllegalArgumentException("weather rain|clear");
			}
			pluginManager.callEvent(new WeatherChangeEvent());
			world.setStorm(args[1].equals("rain"));
			players.values().forEach(CraftPlayer::resetPlayerWeather);
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player(args[1])));
			players.remove(args[1]);
			break;
		default:
			for (Plugin plugin : pluginManager.getPlugins()) {
				if (plugin.onCommand(args[0], Arrays.copyOfRange(args, 1, args.length))) {
					return;
				}
			}
			throw new IllegalArgumentException("Unknown command " + args[0]);
		}
	}

	/** The world's time grows by one, then the tasks due run; every 20 ticks each player gets the time. */
	private void tick() {
		world.setFullTime(world.getFullTime() + 1);
		scheduler.tick();
		if (world.getFullTime() % 20 == 0) {
			players.values().forEach(this::sendTime);
		}
	}

	/** Sends the world's time to one player, through ProtocolLib's listeners when it is there. */
	public void sendTime(CraftPlayer player) {
		PacketPlayOutUpdateTime packet = new PacketPlayOutUpdateTime(world.getFullTime(), world.getTime());
		if (pluginManager.getPlugin("ProtocolLib") == null) {
			player.getHandle().playerConnection.sendPacket(packet);
			return;
		}
		try {
			ProtocolLibrary.getProtocolManager().sendServerPacket(player, new PacketContainer(PacketType.Play.Server.UPDATE_TIME, packet));
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}

	private Location location(String[] args) {
		return new Location(world, Double.parseDouble(args[2]), Double.parseDouble(args[3]), Double.parseDouble(args[4]));
	}

	public CraftPlayer getPlayer(String name) {
		return players.get(name);
	}

	private CraftPlayer player(String name) {
		CraftPlayer player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("No player " + name);
		}
		return player;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Collection<CraftPlayer> getOnlinePlayers() {
		return players.values();
	}
}
