// Stand-in for Minecraft's PlayerManager (net.minecraft.class_3324): online players, their advancement trackers, respawning.
package net.minecraft;

import dev.architectury.event.events.common.PlayerEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    private final Map<UUID, class_2985> advancementTrackers = new HashMap<>();

    public class_3324(MinecraftServer server) { this.server = server; }

    public List<class_3222> method_14571() { return players; }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.method_5477().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** One tracker per player UUID for the server's life (the game keeps them in files); it follows the newest player object. */
    public class_2985 method_14578(class_3222 player) {
        class_2985 tracker = advancementTrackers.computeIfAbsent(player.method_5667(), u -> new class_2985(server.method_3851(), player));
        tracker.method_12875(player);
        return tracker;
    }

    /** Host plumbing: the joining player is listed and put into its world. */
    public void add(class_3222 player) {
        players.add(player);
        player.method_37908().method_8649(player);
    }

    /** Host plumbing: the quitting player is unlisted and taken out of its world. */
    public void remove(class_3222 player) {
        players.remove(player);
        player.method_5650(class_1297.class_5529.field_27001);
    }

    /** The game's respawn: the old player goes, a new one with its id and UUID is copied from it (clone event), placed, then the respawn event. */
    public class_3222 method_14556(class_3222 player, boolean alive, class_1297.class_5529 removalReason) {
        players.remove(player);
        player.method_5650(removalReason);
        class_3218 world = player.method_51469();
        class_3222 fresh = new class_3222(server, world, player.method_5667(), player.method_5477().getString());
        fresh.field_13987 = player.field_13987;
        fresh.field_13987.field_14140 = fresh;
        fresh.method_14203(player, alive);
        fresh.method_5838(player.method_5628());
        if (alive) fresh.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
        else fresh.method_5808(0.5, world.method_8624(class_2902.class_2903.field_13203, 0, 0), 0.5, 0.0F, 0.0F);
        players.add(fresh);
        world.method_8649(fresh);
        method_14578(fresh);
        PlayerEvent.PLAYER_RESPAWN.invoker().respawn(fresh, alive, removalReason);
        return fresh;
    }
}
