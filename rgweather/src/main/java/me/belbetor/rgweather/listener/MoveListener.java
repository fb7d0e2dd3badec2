/*
 * Fakes sky fade, weather and chunk data per player from WorldGuard region flags at their
 * position, checking again on every move. A sky flag value is sent as a fade value once per entry,
 * and a value above 1 also fakes nearby chunks. Otherwise the weather flag picks RAIN, SUN or
 * SNOW, sent once per change, and SNOW also fakes chunks. fakeSkies, fakeWeathers and fakeChunks
 * record what each player has been sent, so repeated moves send nothing new. Removing an entry is
 * what lets a packet be sent again, and faked chunks are handed back to main.refreshChunk when the
 * player leaves.
 */
package me.belbetor.rgweather.listener;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.RegionContainer;
import com.sk89q.worldguard.bukkit.RegionQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import me.belbetor.rgweather.CustomChunk;
import me.belbetor.rgweather.Main;
import me.belbetor.rgweather.WeatherFlag;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

public class MoveListener implements Listener {

    /**
     * Mutable two-field holder, used only for the values in fakeChunks.
     */
    private class Pair<K, V> {
        K key;
        V value;

        public Pair(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    private Main main;

    private HashMap<Player, WeatherFlag.WeatherEnum> fakeWeathers;
    /**
     * Players who were sent the sky fade value, kept so it is not sent again on each move.
     */
    private ArrayList<Player> fakeSkies;
    /**
     * The key is the chunk the player stood in at the last fake, and the value is every chunk
     * faked for them since. The set only grows until unfakePlayerChunks or a quit removes the
     * entry.
     */
    private HashMap<Player, Pair<Chunk, HashSet<Chunk>>> fakeChunks;

    public MoveListener(Main main) {
        this.main = main;
        fakeWeathers = new HashMap<>();
        fakeSkies = new ArrayList<>();
        fakeChunks = new HashMap<>();
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        LocalPlayer localPlayer = main.getWorldGuard().wrapPlayer(event.getPlayer());
        Location loc = event.getPlayer().getLocation();
        RegionContainer container = main.getWorldGuard().getRegionContainer();
        RegionQuery query = container.createQuery();

        handlePlayerWeather(query, loc, localPlayer, event);

        if (Main.isProtocolLib) {
            handlePlayerTime(query, loc, localPlayer, event);
        }
    }

    private void handlePlayerTime(RegionQuery query, Location loc, LocalPlayer localPlayer, PlayerMoveEvent event) {
        Object timeValue = query.queryValue(loc, localPlayer, main.getTimeFlag());
        if (timeValue == null) {

        } else {
            int time = (Integer)timeValue;
        }
    }

    private void handlePlayerWeather(RegionQuery query, Location loc, LocalPlayer localPlayer, PlayerMoveEvent event) {
        Object skyValue = query.queryValue(loc, localPlayer, main.getSkyFlag());

        if (skyValue != null) {
            // The sky flag holds a Double, which is unboxed and narrowed to the float that the
            // fade packet takes.
            float fadeValue = (float)(double)(Double) skyValue;
            // Values above 1 also fake the surrounding chunks with biome byte 2. This runs before
            // the fakeSkies check, so the faked area follows the player on later moves.
            if (fadeValue > 1) {
                fakePlayerChunks(event.getPlayer(), (byte) 2);
            }
            if (fakeSkies.contains(event.getPlayer())) return;
            else {
                main.sendFadeValuePacket(event.getPlayer(), fadeValue);
                fakeSkies.add(event.getPlayer());
            }
        } else {
            // Leaving the sky region ends the fake rain and resends the real chunks. Removing the
            // entries allows the packet to be sent again on re-entry, and the weather below.
            if (fakeSkies.contains(event.getPlayer())) {
                main.sendEndRainPacket(event.getPlayer());
                event.getPlayer().resetPlayerWeather();
                fakeSkies.remove(event.getPlayer());
                fakeWeathers.remove(event.getPlayer());
                unfakePlayerChunks(event.getPlayer());
            }

            Object weatherValue = query.queryValue(loc, localPlayer, main.getWeatherFlag());
            if (weatherValue != null) {
                if (weatherValue instanceof WeatherFlag.WeatherEnum) {
                    WeatherFlag.WeatherEnum flag = (WeatherFlag.WeatherEnum) weatherValue;
                    // SNOW chunks are faked before the return, so the faked area keeps following
                    // the player on later moves.
                    if (flag == WeatherFlag.WeatherEnum.SNOW) fakePlayerChunks(event.getPlayer(), (byte) 12);
                    // If this is the same flag as last sent, handling ends here. A different flag,
                    // or no recorded flag, is stored and sent once.
                    if (fakeWeathers.containsKey(event.getPlayer()) && fakeWeathers.get(event.getPlayer()) == flag) return;
                    fakeWeathers.put(event.getPlayer(), flag);
                    switch (flag) {
                        case RAIN:
                            // RAIN and SUN undo any SNOW chunk faking, for example when walking
                            // from a SNOW region into a RAIN one.
                            unfakePlayerChunks(event.getPlayer());
                            main.sendFadeValuePacket(event.getPlayer(), 1f);
                            break;
                        case SUN:
                            unfakePlayerChunks(event.getPlayer());
                            main.sendFadeValuePacket(event.getPlayer(), 0f);
                            break;
                        case SNOW:
                            main.sendFadeValuePacket(event.getPlayer(), 1f);
                            break;
                    }
                }
            } else {
                if (fakeWeathers.containsKey(event.getPlayer())) {
                    event.getPlayer().resetPlayerWeather();
                    fakeWeathers.remove(event.getPlayer());
                }
                // unfakePlayerChunks does nothing for untracked players, so calling it on every
                // move outside flagged regions costs a map lookup.
                unfakePlayerChunks(event.getPlayer());
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Drops all per-player state, so a rejoining player starts unfaked.
        fakeWeathers.remove(event.getPlayer());
        fakeSkies.remove(event.getPlayer());
        fakeChunks.remove(event.getPlayer());
    }

    @EventHandler
    public void onWeather(WeatherChangeEvent event) {

        // Six seconds (120 ticks at 20 per second) after a world weather change, the weather and
        // sky records are wiped, so each player's next move sends their region's fade value again.
        // fakeChunks is kept, so chunks are not sent again.
        Bukkit.getScheduler().scheduleSyncDelayedTask(main, () -> {
            fakeWeathers.clear();
            fakeSkies.clear();
        }, 120L);
    }

    /**
     * Refreshes every chunk faked for the player, skipping nulls, then forgets the set so the next
     * fake starts empty.
     */
    private void unfakePlayerChunks(Player player) {
        if (fakeChunks.containsKey(player)) {
            HashSet<Chunk> chunkSet = fakeChunks.get(player).value;
            for (Chunk chunk : chunkSet) {
                if (chunk == null) continue;
                main.refreshChunk(chunk, player);
            }
            fakeChunks.remove(player);
        }
    }

    /**
     * Does work only when the player is untracked or has left the chunk recorded as centre, so
     * moves inside one chunk cost nothing.
     */
    private void fakePlayerChunks(Player player, byte biome) {
        Location loc = player.getLocation();
        if (!fakeChunks.containsKey(player) || !loc.getChunk().equals(fakeChunks.get(player).key)) {
            // get chunks
            ArrayList<CustomChunk> chunks = new ArrayList<>();

            // Adding 16 blocks moves exactly one chunk, so this loop walks the 3x3 chunks around
            // the player and builds only those missing from the set. For example, moving from
            // chunk (0,0) to (1,0) covers x 0..2, and x 0 and 1 are already in the set, so only
            // the three chunks at x 2 are built.
            if (fakeChunks.containsKey(player)) {
                HashSet<Chunk> chunkSet = fakeChunks.get(player).value;
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (!chunkSet.contains(loc.clone().add(dx * 16, 0, dz * 16).getChunk())) {
                            chunks.add(CustomChunk.createCustomChunk(loc.clone().add(dx * 16, 0, dz * 16).getChunk(), biome));
                        }
                    }
                }
            } else {
                // A first fake builds all nine chunks, the player's own and its eight neighbours.
                chunks.addAll(Arrays.asList(
                        (!fakeChunks.containsKey(player)) ? CustomChunk.createCustomChunk(loc.getChunk(), biome) : null,
                        CustomChunk.createCustomChunk(loc.clone().add(-16, 0, 0).getChunk(), biome),
                        CustomChunk.createCustomChunk(loc.clone().add(-16, 0, -16).getChunk(), biome),
                        CustomChunk.createCustomChunk(loc.clone().add(0, 0, 16).getChunk(), biome),
                        CustomChunk.createCustomChunk(loc.clone().add(16, 0, 16).getChunk(), biome),
                        CustomChunk.createCustomChunk(loc.clone().add(16, 0, 0).getChunk(), biome),
                        CustomChunk.createCustomChunk(loc.clone().add(-16, 0, 16).getChunk(), biome),
                        CustomChunk.createCustomChunk(loc.clone().add(16, 0, -16).getChunk(), biome),
                        CustomChunk.createCustomChunk(loc.clone().add(0, 0, -16).getChunk(), biome)));
            }

            // The built chunks go to main.refreshChunk three ticks later, on the main thread.
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, () -> {
                for (CustomChunk chunk : chunks) {
                    if (chunk == null) continue;
                    main.refreshChunk(chunk.bukkitChunk, player);
                }
            }, 3);

            // All nine chunks are added, including ones faked earlier, so the set is the union of
            // every 3x3 area visited.
            Collection<Chunk> chunksCollection = Arrays.asList(loc.getChunk(),
                    loc.clone().add(-16, 0, 0).getChunk(),
                    loc.clone().add(-16, 0, -16).getChunk(),
                    loc.clone().add(0, 0, 16).getChunk(),
                    loc.clone().add(16, 0, 16).getChunk(),
                    loc.clone().add(16, 0, 0).getChunk(),
                    loc.clone().add(-16, 0, 16).getChunk(),
                    loc.clone().add(16, 0, -16).getChunk(),
                    loc.clone().add(0, 0, -16).getChunk());

            HashSet<Chunk> chunkSet;

            if (fakeChunks.containsKey(player)) {
                chunkSet = fakeChunks.get(player).value;
                chunkSet.addAll(chunksCollection);
            } else {
                chunkSet = new HashSet<>();
                chunkSet.addAll(chunksCollection);
            }

            // The centre becomes the current chunk, so faking repeats only after crossing into
            // another chunk.
            fakeChunks.put(player, new Pair<>(loc.getChunk(), chunkSet));
        }
    }
}
