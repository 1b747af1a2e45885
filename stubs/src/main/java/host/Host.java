// The stand-in host (not a game class): plays Fabric Loader and the integrated server with one flat overworld and one player; the client half is host.ClientHost.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.registry.level.biome.BiomeModifications;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1676;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1959;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_2966;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5483;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_7157;
import net.minecraft.class_742;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Host {
    private static final Logger LOG = LoggerFactory.getLogger("host");
    private static final Map<class_3222, class_746> CLIENTS = new IdentityHashMap<>();
    private static final Map<UUID, List<class_8710>> OUTBOX = new HashMap<>();
    private static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());
    private static boolean started, echo;
    private static MinecraftServer server;
    private static class_3218 world;
    private static class_3222 player;
    private static class_638 clientWorld;
    private static class_746 clientPlayer;

    /** Runs the host at 20 ticks a second; each line on standard input is run as the player's command. */
    public static void main(String[] args) throws Exception {
        echo = true;
        start();
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                LOG.warn("stdin closed: {}", e.toString());
            }
            lines.add("\0");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        int afterEnd = -1;
        while (afterEnd != 0) {
            long next = System.nanoTime() + 50_000_000L;
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("\0")) afterEnd = 20;
                else if (!line.isBlank()) command(line);
            }
            tick();
            if (afterEnd > 0) afterEnd--;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    /** Once per JVM: entrypoints, client resources, the server with its world, then the player joins on both sides. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        class_2966.method_12851();
        runEntrypoints("main");
        runEntrypoints("client");
        Resources.reload(class_3264.field_14188);

        server = new MinecraftServer();
        Resources.reload(class_3264.field_14190);
        server.method_3851().load();
        LootTables.reload();
        CommandRegistrationEvent.EVENT.invoker().register(server.method_3734().method_9235(), class_7157.method_46722(DataRegistries.MANAGER), class_2170.class_5364.field_25421);
        LifecycleEvent.SERVER_STARTING.invoker().stateChanged(server);
        // Only this one world is created, while the game's server also loads the Nether and the
        // End.
        world = new class_3218(server, plains());
        server.addWorld(world);
        LifecycleEvent.SERVER_LEVEL_LOAD.invoker().act(world);
        LifecycleEvent.SERVER_STARTED.invoker().stateChanged(server);
        join("Player", null, true);
    }

    /** The stand-in overworld's one biome, with the game's plains data the mod reads: overworld tag, witches among the monsters. */
    private static class_6880<class_1959> plains() {
        class_2960 id = class_2960.method_60656("plains");
        class_5483 spawns = new class_5483();
        // One monster spawn entry (weight 5, groups of exactly one) stands in for the plains spawn
        // list, which in the game holds many more creatures and monsters.
        spawns.addSpawn(class_1311.field_6302, new class_5483.class_1964(class_1299.field_6145, 5, 1, 1));
        class_6880<class_1959> biome = new class_6880.class_6883<>(class_5321.method_29179(class_7924.field_41236, id), new class_1959(spawns));
        Tags.add(class_6908.field_37393, id);
        BiomeModifications.apply(biome);
        return biome;
    }

    private static void runEntrypoints(String kind) {
        for (String text : Resources.readAll("fabric.mod.json")) {
            JsonObject mod = JsonParser.parseString(text).getAsJsonObject();
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(kind)) continue;
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                // Only a plain class name, or an object's value, is taken as a class to construct;
                // Fabric Loader also accepts an adapter key and Class::member references, which
                // would fail here.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                Object instance;
                try {
                    instance = Class.forName(name).getDeclaredConstructor().newInstance();
                } catch (ClassNotFoundException | NoClassDefFoundError e) {
                    // A missing entrypoint class is only logged and skipped here, where Fabric
                    // Loader stops the launch with an error.
                    LOG.warn("Skipping {} entrypoint {}: not in the build ({})", kind, name, e.getMessage());
                    continue;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
                if (kind.equals("main")) ((ModInitializer) instance).onInitialize();
                else {
                    try {
                        instance.getClass().getMethod("onInitializeClient").invoke(instance);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot run client entrypoint " + name, e);
                    }
                }
            }
        }
    }

    /** A player joins: listed and in the world; with a client, the client joins (CLIENT_PLAYER_JOIN) before PLAYER_JOIN, as the join packet arrives first. */
    private static class_3222 join(String name, class_2487 saved, boolean withClient) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 p = new class_3222(server, world, uuid, name);
        if (saved != null) p.method_5651(saved);
        else p.method_5808(0.5, world.method_8624(class_2902.class_2903.field_13203, 0, 0), 0.5, 0.0F, 0.0F);
        server.method_3760().add(p);
        if (withClient) {
            player = p;
            clientWorld = new class_638(world);
            clientPlayer = new class_746(clientWorld, uuid, name);
            clientPlayer.method_5838(p.method_5628());
            copy(p, clientPlayer, true);
            clientWorld.method_8649(clientPlayer);
            CLIENTS.put(p, clientPlayer);
            mirror();
            ClientHost.start(clientWorld, clientPlayer);
        }
        PlayerEvent.PLAYER_JOIN.invoker().join(p);
        return p;
    }

    /**
     * Server and client run in lockstep on the caller's thread: one server tick, then mirroring,
     * one client tick and exactly one frame. The game runs the integrated server on its own thread
     * and draws frames apart from ticks.
     */
    public static synchronized void tick() {
        server.method_3748(() -> true);
        if (clientWorld != null) {
            mirror();
            clientWorld.tickClient();
            ClientHost.tick();
            ClientHost.frame();
        }
    }

    public static void tick(int n) { for (int i = 0; i < n; i++) tick(); }

    /** The server's entities into the client world: made through their type on the client, kept in step, removed with them. */
    private static void mirror() {
        // Entities reach the client by copying fields straight from the server object on each
        // mirror, not through spawn and update packets as in the game, so the client sees every
        // change at once and none is lost.
        for (class_1297 e : world.entityList()) {
            class_1297 twin = clientWorld.method_8469(e.method_5628());
            if (twin == null) {
                twin = e instanceof class_3222 other ? new class_745(clientWorld, other.method_5667(), other.method_5477().getString()) : e.method_5864().method_5883(clientWorld);
                if (twin == null) continue;
                twin.method_5838(e.method_5628());
                twin.method_5826(e.method_5667());
                copy(e, twin, false);
                clientWorld.method_8649(twin);
            } else {
                copy(e, twin, twin == clientPlayer);
            }
        }
        for (class_1297 twin : clientWorld.entityList()) {
            class_1297 source = world.method_8469(twin.method_5628());
            if (source == null || source.method_31481()) twin.method_31472();
        }
    }

    private static void copy(class_1297 from, class_1297 to, boolean ownPlayer) {
        to.method_5814(from.method_23317(), from.method_23318(), from.method_23321());
        to.method_18799(from.method_18798());
        to.method_24830(from.method_24828());
        to.method_20803(from.method_20802());
        to.method_32317(from.method_32312());
        to.method_5648(from.method_5767());
        to.method_5875(from.method_5740());
        to.method_5665(from.method_5797());
        to.method_5880(from.method_5807());
        to.method_5841().copyFrom(from.method_5841());
        if (!ownPlayer) {
            to.method_36456(from.method_36454());
            to.method_36457(from.method_36455());
            to.method_5660(from.method_5715());
        }
        if (from instanceof class_1309 a && to instanceof class_1309 b) {
            if (!ownPlayer) {
                b.field_6283 = a.field_6283;
                b.field_6241 = a.field_6241;
            }
            b.field_6235 = a.field_6235;
            b.field_6213 = a.field_6213;
            if (a.method_5996(class_5134.field_47760) != null && b.method_5996(class_5134.field_47760) != null) {
                b.method_5996(class_5134.field_47760).method_6192(a.method_5996(class_5134.field_47760).method_6201());
            }
            for (class_1304 slot : class_1304.values()) {
                if (!class_1799.method_7973(a.method_6118(slot), b.method_6118(slot))) b.method_5673(slot, a.method_6118(slot).method_7972());
            }
        }
        if (from instanceof class_1542 a && to instanceof class_1542 b && !class_1799.method_7973(a.method_6983(), b.method_6983())) b.method_6979(a.method_6983().method_7972());
        if (from instanceof class_1676 a && to instanceof class_1676 b && a.method_24921() != null) b.method_7432(clientWorld.method_8469(a.method_24921().method_5628()));
        if (from instanceof class_1657 a && to instanceof class_742 b) {
            b.setGameMode(a.gameMode());
            b.method_31548().field_7545 = a.method_31548().field_7545;
            for (int i = 0; i < a.method_31548().method_5439(); i++) {
                class_1799 stack = a.method_31548().method_5438(i);
                if (!class_1799.method_7973(stack, b.method_31548().method_5438(i))) b.method_31548().method_5447(i, stack.method_7972());
            }
        }
    }

    // --- the contract's accessors ------------------------------------------------------
    public static MinecraftServer server() { return server; }
    public static class_3218 world() { return world; }
    public static class_3222 player() { return player; }
    public static class_746 clientPlayer() { return clientPlayer; }
    public static class_638 clientWorld() { return clientWorld; }
    public static class_746 clientFor(class_3222 p) { return CLIENTS.get(p); }

    public static synchronized List<class_8710> outbox(class_3222 p) {
        return OUTBOX.computeIfAbsent(p.method_5667(), u -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static List<String> messages() { return MESSAGES; }

    /** Chat and action-bar lines sent to the host's player (server or client side) are kept, and printed when run from main. */
    public static void receive(class_1657 to, class_2561 message, boolean overlay) {
        if (to != player && to != clientPlayer) return;
        String text = message.getString();
        MESSAGES.add(text);
        if (echo) System.out.println((overlay ? "[action bar] " : "") + text);
    }

    public static class_3222 joinPlayer(String name) { return join(name, null, false); }

    /** Runs a line as the player's command ("/" optional); returns what the player was told meanwhile. */
    public static String command(String line) { return command(player, line); }

    /** As p: the world's owner plays with cheats allowed (level 4); players who join after are not opped (level 0). */
    public static synchronized String command(class_3222 p, String line) {
        int before = MESSAGES.size();
        server.method_3734().method_44252(new class_2168(p, server, p == player ? 4 : 0), line);
        synchronized (MESSAGES) {
            return String.join("\n", MESSAGES.subList(Math.min(before, MESSAGES.size()), MESSAGES.size()));
        }
    }

    /** The game's respawn (alive: returning from the End; else after death): clone and respawn events; the client keeps its player. */
    public static synchronized class_3222 respawn(class_3222 p, boolean alive) {
        class_3222 fresh = server.method_3760().method_14556(p, alive, alive ? class_1297.class_5529.field_27002 : class_1297.class_5529.field_26998);
        // The client's player object is moved over to the new server player, whereas the game's
        // client builds a new player when the respawn packet arrives.
        class_746 client = CLIENTS.remove(p);
        if (client != null) CLIENTS.put(fresh, client);
        if (p == player) player = fresh;
        return fresh;
    }

    /** Saves the player to NBT, quits (client first, then PLAYER_QUIT), and joins again with the NBT read back. */
    public static synchronized class_3222 relog(class_3222 p) {
        class_2487 saved = p.method_5647(new class_2487());
        boolean withClient = CLIENTS.containsKey(p);
        if (withClient) ClientHost.stop();
        PlayerEvent.PLAYER_QUIT.invoker().quit(p);
        server.method_3760().remove(p);
        CLIENTS.remove(p);
        return join(p.method_5477().getString(), saved, withClient);
    }

    /** The server half of a right click: the server's RIGHT_CLICK_ITEM, then the item's use unless it is cooling down. */
    public static synchronized boolean useItem(class_3222 p, class_1268 hand) {
        if (p.method_7325()) return false;
        class_1799 stack = p.method_5998(hand);
        CompoundEventResult<class_1799> event = InteractionEvent.RIGHT_CLICK_ITEM.invoker().click(p, hand);
        if (event.interruptsFurtherEvaluation()) {
            if (event.isTrue() && event.object() != null && event.object() != stack) p.method_6122(hand, event.object());
            return event.isTrue();
        }
        if (stack.method_7960() || p.method_7357().method_7904(stack.method_7909())) return false;
        class_1271<class_1799> result = stack.method_7913(p.method_37908(), p, hand);
        // Unlike the game's item use, a creative player's stack count and damage are not put back
        // after the use.
        if (result.method_5466() != stack || result.method_5466().method_7960()) p.method_6122(hand, result.method_5466());
        return result.method_5467().method_23665();
    }

    public static void pressKey(int glfwKey) { ClientHost.pressKey(glfwKey); }
    public static void releaseKey(int glfwKey) { ClientHost.releaseKey(glfwKey); }
    public static void moveMouse(double dx, double dy) { ClientHost.moveMouse(dx, dy); }
    public static void mouseButton(int glfwButton, boolean pressed) { ClientHost.mouseButton(glfwButton, pressed); }
    public static void rightClick() { ClientHost.rightClick(); }
    public static void reloadResources() { Resources.reload(class_3264.field_14188); }
}
