/*
 * Starts a CraftServer that loads the RegionWeather plugin from target/classes, drives it with
 * console commands such as rg define, rg flag, join, move, tick and quit, and checks the plugin's
 * log and the packets each player's client got. A handler on the RegionWeather logger collects the
 * plugin's messages for each test. received() empties a player's packet list, so each assertion
 * sees only what came after the previous call. Each test calls start first, because run, received,
 * enabled and flags all use the server field that start sets.
 */
package me.belbetor.rgweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.IntegerFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The plugin as the stand-in server loads it from target/classes and its plugin.yml, driven by
 * console commands; what a player's client receives is read from its connection.
 */
public class RegionWeatherTest {

	/**
	 * The handler is attached before each test and removed after it, so this static logger does
	 * not pile up handlers and each test's list holds only its own messages.
	 */
	private static final Logger PLUGIN_LOG = Logger.getLogger("RegionWeather");
	private final List<String> log = new ArrayList<>();
	/**
	 * Keeps only each record's message text, in arrival order, so tests can compare exact strings
	 * and positions such as log.get(1).
	 */
	private final Handler logHandler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	private CraftServer server;

	@Before
	public void listen() {
		PLUGIN_LOG.addHandler(logHandler);
	}

	@After
	public void stopListening() {
		PLUGIN_LOG.removeHandler(logHandler);
	}

	/**
	 * The names given are plugins the server leaves out, as start("WorldGuard") does; the plugin
	 * is read from target/classes, so its classes and plugin.yml must be built first.
	 */
	private CraftServer start(String... without) throws Exception {
		server = new CraftServer(Arrays.asList(without));
		server.start(Collections.singletonList(new File("target/classes")));
		return server;
	}

	private void run(String... commands) {
		for (String command : commands) {
			server.command(command);
		}
	}

	/** What the player's client received since the last call. */
	private List<String> received(String player) {
		List<?> sent = server.getPlayer(player).getHandle().playerConnection.sent;
		List<String> packets = sent.stream().map(Object::toString).collect(Collectors.toList());
		// Clearing the list is what limits the next call to later packets; a call whose result is
		// ignored just throws away what came before.
		sent.clear();
		return packets;
	}

	/**
	 * Every chunk from fromX to toX and fromZ to toZ, both ends included: chunks("map", -1, 1, -1,
	 * 1, " biomes [12]") gives nine strings, starting with "map chunk -1 -1 biomes [12]". This and
	 * sorted() use the same string order, so send order does not matter.
	 */
	private static List<String> chunks(String kind, int fromX, int toX, int fromZ, int toZ, String biomes) {
		List<String> chunks = new ArrayList<>();
		for (int x = fromX; x <= toX; x++) {
			for (int z = fromZ; z <= toZ; z++) {
				chunks.add(kind + " chunk " + x + " " + z + biomes);
			}
		}
		Collections.sort(chunks);
		return chunks;
	}

	private static List<String> sorted(List<String> packets, String prefix) {
		return packets.stream().filter(p -> p.startsWith(prefix)).sorted().collect(Collectors.toList());
	}

	private boolean enabled() {
		return server.getPluginManager().getPlugin("RegionWeather").isEnabled();
	}

	private FlagRegistry flags() {
		return ((WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard")).getFlagRegistry();
	}

	@Test
	public void loadRegistersTheFlagsEnableAndStopLogIt() throws Exception {
		start();
		assertTrue(flags().get("weather") instanceof WeatherFlag);
		assertTrue(flags().get("sky") instanceof SkyFlag);
		assertTrue(flags().get("time") instanceof TimeFlag);
		assertTrue(flags().get("timetransition") instanceof TimeTransitionFlag);
		assertTrue(enabled());
		// Only the enable message is logged while starting; the disable message follows it on
		// stop.
		assertEquals(Collections.singletonList("RegionWeather by alexsample enabled"), log);
		server.stop();
		assertEquals("RegionWeather by alexsample disabled", log.get(1));
	}

	@Test
	public void withoutWorldGuardThePluginDisablesItself() throws Exception {
		start("WorldGuard");
		assertEquals("RegionWeather could not find WorldGuard. Please install WorldGuard and restart your server.", log.get(0));
		assertFalse(enabled());
		assertFalse(log.contains("RegionWeather by alexsample enabled"));
	}

	@Test
	public void aTakenFlagNameStopsTheRestAndDisablesThePlugin() throws Exception {
		// The IntegerFlag named time is registered before start, so the plugin's own time flag
		// meets a taken name; timetransition staying unregistered shows that registration stops at
		// that flag.
		server = new CraftServer(Collections.emptyList());
		((WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard")).getFlagRegistry().register(new IntegerFlag("time"));
		server.start(Collections.singletonList(new File("target/classes")));
		assertEquals("Could not register custom flag. Is it already registered?", log.get(0));
		assertNull(flags().get("timetransition"));
		assertFalse(enabled());
	}

	@Test
	public void rainAndSunAreSentOnceAndLeavingResetsTheWeather() throws Exception {
		start();
		// Block x 0 to 47 is wet and 48 to 95 is dry; SUN in capitals is accepted. Two moves
		// inside wet still give one rain packet.
		run("rg define wet 0 0 0 47 255 47", "rg flag wet weather rain", "rg define dry 48 0 0 95 255 47",
				"rg flag dry weather SUN", "join alex 8 64 8", "move alex 9 64 9", "move alex 10 64 10");
		assertEquals(Collections.singletonList("game-state 7 1.0"), received("alex"));
		run("move alex 60 64 10", "move alex 61 64 10");
		assertEquals(Collections.singletonList("game-state 7 0.0"), received("alex"));
		// Block x 200 is outside both regions, and the reset arrives as game-state 1 0.0.
		run("move alex 200 64 10", "move alex 201 64 10", "tick 3");
		assertEquals(Collections.singletonList("game-state 1 0.0"), received("alex"));
	}

	@Test
	public void snowResendsTheChunksRoundThePlayerAsSnowyAndLeavingRestoresThem() throws Exception {
		start();
		run("rg define field 0 0 0 47 255 47", "rg flag field weather snow", "join alex 8 64 8", "join bob 200 64 200",
				"move alex 9 64 9", "move alex 10 64 10", "tick 2");
		assertEquals(Collections.singletonList("game-state 7 1.0"), received("alex"));
		run("tick");
		List<String> packets = received("alex");
		// Each of the 3 by 3 chunks round chunk 0 0 is unloaded and resent with biome 12, and each
		// of the nine resends comes with a spawn packet of the other player on both sides.
		assertEquals(chunks("map", -1, 1, -1, 1, " biomes [12]"), sorted(packets, "map"));
		assertEquals(chunks("unload", -1, 1, -1, 1, ""), sorted(packets, "unload"));
		assertEquals(Collections.nCopies(9, "spawn bob"), sorted(packets, "spawn"));
		assertEquals(Collections.nCopies(9, "spawn alex"), received("bob"));
		// At block 41 alex is in chunk 2, so the square is chunks 1 to 3; only columns 2 and 3 are
		// sent, as column 1 is already snowy.
		run("move alex 40 64 10", "move alex 41 64 10", "tick 3");
		assertEquals(chunks("map", 2, 3, -1, 1, " biomes [12]"), sorted(received("alex"), "map"));
		// Leaving sends the clear weather first, then all chunks made snowy so far, x -1 to 3,
		// return with plains biome 1.
		run("move alex 100 64 100", "move alex 101 64 101");
		packets = received("alex");
		assertEquals("game-state 1 0.0", packets.get(0));
		assertEquals(chunks("map", -1, 3, -1, 1, " biomes [1]"), sorted(packets, "map"));
	}

	@Test
	public void skyFadesOnceAndAboveOneFollowsThePlayerWithChunks() throws Exception {
		start();
		// The world itself rains; grey's sky of 2 also resends alex's chunks with biome 2, and
		// pale's 0.5 reaches bob as a plain game-state value.
		run("weather rain", "rg define grey 0 0 0 47 255 47", "rg flag grey sky 2", "rg define pale 200 0 0 247 255 47",
				"rg flag pale sky 0.5", "join alex 8 64 8", "join bob 208 64 8", "move alex 9 64 9", "move bob 209 64 9",
				"tick 3");
		List<String> packets = received("alex");
		assertEquals("game-state 7 2.0", packets.get(0));
		assertEquals(chunks("map", -1, 1, -1, 1, " biomes [2]"), sorted(packets, "map"));
		assertEquals(Arrays.asList("game-state 7 0.5", "spawn alex", "spawn alex"), received("bob").subList(0, 3));
		run("move alex 20 64 9", "move alex 21 64 9", "tick 3");
		assertEquals(chunks("map", 2, 2, -1, 1, " biomes [2]"), sorted(received("alex"), "map"));
		run("move alex 100 64 100", "move alex 101 64 101");
		packets = received("alex");
		// On leaving, game-state 1 and 2, both 0.0, come before chunks x -1 to 2 go back to biome
		// 1.
		assertEquals(Arrays.asList("game-state 1 0.0", "game-state 2 0.0"), packets.subList(0, 2));
		assertEquals(chunks("map", -1, 2, -1, 1, " biomes [1]"), sorted(packets, "map"));
		// Going from grey straight into wet restores grey's chunks to biome 1 first and sends the
		// rain value last.
		run("rg define wet 48 0 0 95 255 47", "rg flag wet weather rain", "move alex 60 64 9", "move alex 61 64 9",
				"move alex 9 64 9", "move alex 10 64 9", "tick 3");
		received("alex");
		run("move alex 60 64 9", "move alex 61 64 9");
		packets = received("alex");
		assertEquals(chunks("map", -1, 1, -1, 1, " biomes [1]"), sorted(packets, "map"));
		assertEquals("game-state 7 1.0", packets.get(packets.size() - 1));
	}

	@Test
	public void aWorldWeatherChangeClearsTheMemory120TicksLater() throws Exception {
		start();
		// The world's weather changes at tick 0; the move after tick 119 inside wet sends no new
		// rain, as what alex got is still remembered. The time packets every 20 ticks show the
		// tick count.
		run("rg define wet 0 0 0 47 255 47", "rg flag wet weather rain", "join alex 8 64 8", "move alex 9 64 9",
				"weather clear", "tick 119", "move alex 10 64 10");
		assertEquals(Arrays.asList("game-state 7 1.0", "game-state 1 0.0", "time 20 20", "time 40 40", "time 60 60",
				"time 80 80", "time 100 100"), received("alex"));
		// At tick 120 the memory is cleared, so the next move inside wet sends the rain again.
		run("tick", "move alex 11 64 11");
		assertEquals(Arrays.asList("time 120 120", "game-state 7 1.0"), received("alex"));
	}

	@Test
	public void regionTimeIsFakedAndTheServersUpdatesHeldBackUntilLeaving() throws Exception {
		start();
		run("rg define dusk 0 0 0 31 255 31", "rg flag dusk time 13000");
		// A time that is not a number is refused, and 13000 stays set.
		assertThrows(IllegalArgumentException.class, () -> run("rg flag dusk time noon"));
		run("join alex 5 64 5", "tick 5", "move alex 6 64 6", "move alex 7 64 7", "tick 40");
		// The negative time of day holds alex's clock at 13000, and the server's own updates at
		// ticks 20 and 40 are not sent while alex is inside.
		assertEquals(Collections.singletonList("time 5 -13000"), received("alex"));
		run("move alex 100 64 100", "move alex 101 64 101");
		// Leaving sends the real time at once: 5 + 40 ticks = 45.
		assertEquals(Collections.singletonList("time 45 45"), received("alex"));
		run("tick 15");
		assertEquals(Collections.singletonList("time 60 60"), received("alex"));
		run("rg flag dusk time 0", "move alex 6 64 6", "move alex 7 64 7");
		// A time of 0 arrives as -24000, the same time of day but negative, which -0 could not be.
		assertEquals(Collections.singletonList("time 60 -24000"), received("alex"));
	}

	@Test
	public void aTransitionStepsToTheRegionsTimeAndBackThenEnds() throws Exception {
		start();
		run("rg define dusk 0 0 0 31 255 31", "rg flag dusk time 13000", "rg flag dusk timetransition 2000",
				"join alex 5 64 5", "tick 3", "move alex 6 64 6", "move alex 7 64 7");
		List<String> expected = new ArrayList<>();
		// From time 3 each tick moves 2000 further, 2003, 4003 and so on to 12003, then the last
		// step stops at 13000: seven ticks in all.
		for (long time = 3 + 2000; time < 13000; time += 2000) {
			expected.add("time 3 -" + time);
		}
		expected.add("time 3 -13000");
		for (String packet : expected) {
			run("tick");
			assertEquals(Collections.singletonList(packet), received("alex"));
		}
		run("tick 2", "move alex 100 64 100", "move alex 101 64 101", "tick 7");
		expected.clear();
		// After leaving at time 12 the steps run down from 11000 by 2000 to 1000, then -12 reaches
		// the time of day, and time 19 19, with no minus, ends the transition.
		for (long time = 13000 - 2000; time > 12; time -= 2000) {
			expected.add("time 12 -" + time);
		}
		expected.addAll(Arrays.asList("time 12 -12", "time 19 19"));
		assertEquals(expected, received("alex"));
		run("tick");
		assertEquals(Collections.singletonList("time 20 20"), received("alex"));
		run("move alex 6 64 6", "move alex 7 64 7", "move alex 100 64 100", "move alex 101 64 101", "tick 7",
				"move alex 6 64 6", "move alex 7 64 7", "tick");
		// Re-entering at time 27 starts a new transition from 27: 27 + 2000 = 2027.
		assertEquals(Collections.singletonList("time 27 -2027"), received("alex"));
	}

	@Test
	public void quittingClearsTheFakeTime() throws Exception {
		start();
		run("rg define dusk 0 0 0 31 255 31", "rg flag dusk time 13000", "join alex 5 64 5", "move alex 6 64 6",
				"tick 7");
		assertEquals(Collections.singletonList("time 0 -13000"), received("alex"));
		// The list is taken before quitting, so the packet sent on quitting can still be read from
		// it.
		List<?> sent = server.getPlayer("alex").getHandle().playerConnection.sent;
		run("quit alex");
		assertEquals("[time 7 7]", sent.toString());
		run("rg flag dusk timetransition 2000", "join bob 5 64 5", "move bob 6 64 6", "tick");
		sent = server.getPlayer("bob").getHandle().playerConnection.sent;
		assertEquals("[time 7 -2007]", sent.toString());
		run("quit bob");
		// Quitting during a transition also sends the real time, now 8, without a minus.
		assertEquals("[time 7 -2007, time 8 8]", sent.toString());
	}

	@Test
	public void withoutProtocolLibNoTimeIsFakedAndTheWeatherStillRuns() throws Exception {
		start("ProtocolLib");
		run("rg define dusk 0 0 0 31 255 31", "rg flag dusk time 13000", "rg flag dusk weather rain", "join alex 5 64 5",
				"move alex 6 64 6", "move alex 7 64 7", "tick 20");
		assertTrue(enabled());
		// Without ProtocolLib the rain still arrives, and the time packet at tick 20 is the plain
		// 20 20.
		assertEquals(Arrays.asList("game-state 7 1.0", "time 20 20"), received("alex"));
	}
}
