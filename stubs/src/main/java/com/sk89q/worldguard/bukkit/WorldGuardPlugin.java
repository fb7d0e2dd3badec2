package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for WorldGuard 6's plugin: its flag registry, its regions, and the console commands
 * {@code rg define <id> <x1> <y1> <z1> <x2> <y2> <z2>} and {@code rg flag <id> <flag> <value>}.
 */
public class WorldGuardPlugin extends JavaPlugin {

	private final FlagRegistry flagRegistry = new FlagRegistry();
	private final RegionContainer regionContainer = new RegionContainer();

	public FlagRegistry getFlagRegistry() {
		return flagRegistry;
	}

	public RegionContainer getRegionContainer() {
		return regionContainer;
	}

	public LocalPlayer wrapPlayer(Player player) {
		return new LocalPlayer();
	}

	/** An unknown region or flag, or a value the flag can't read, throws IllegalArgumentException and sets nothing. */
	@Override
	public boolean onCommand(String label, String[] args) {
		if (!label.equals("rg")) {
			return false;
		}
		if (args.length == 8 && args[0].equals("define")) {
			int[] corners = new int[6];
			for (int i = 0; i < 6; i++) {
				corners[i] = Integer.parseInt(args[i + 2]);
			}
			regionContainer.regions.put(args[1], new ProtectedRegion(corners));
		} else if (args.length == 4 && args[0].equals("flag")) {
			ProtectedRegion region = regionContainer.regions.get(args[1]);
			Flag<?> flag = flagRegistry.get(args[2]);
			if (region == null || flag == null) {
				throw new IllegalArgumentException("No " + (region == null ? "region " + args[1] : "flag " + args[2]));
			}
			try {
				region.setFlag(flag, flag.parseInput(args[3]));
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("Flag " + flag.getName() + " can't read " + args[3]);
			}
		} else {
			throw new IllegalArgumentException("rg define <id> <x1> <y1> <z1> <x2> <y2> <z2> | rg flag <id> <flag> <value>");
		}
		getLogger().info("Region " + args[1] + " updated.");
		return true;
	}
}
