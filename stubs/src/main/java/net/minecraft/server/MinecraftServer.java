// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): the integrated server host.Host runs: worlds, players, advancements, commands.
package net.minecraft.server;

import dev.architectury.event.events.common.TickEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.class_2170;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324(this);
    private final class_2989 advancementLoader = new class_2989();
    private final class_2170 commandManager = new class_2170();
    private final List<class_3218> worlds = new ArrayList<>();
    private int ticks;

    public class_3324 method_3760() { return playerManager; }
    public class_2989 method_3851() { return advancementLoader; }
    public class_2170 method_3734() { return commandManager; }

    /** Host plumbing: a world the server ticks. */
    public void addWorld(class_3218 world) { worlds.add(world); }

    /** One server tick: the tick events around each world's tick. */
    public void method_3748(BooleanSupplier shouldKeepTicking) {
        // Only the worlds tick here; the game also ticks connections, players and autosave.
        ticks++;
        TickEvent.SERVER_PRE.invoker().tick(this);
        for (class_3218 world : List.copyOf(worlds)) {
            TickEvent.SERVER_LEVEL_PRE.invoker().tick(world);
            world.method_18765(shouldKeepTicking);
            TickEvent.SERVER_LEVEL_POST.invoker().tick(world);
        }
        TickEvent.SERVER_POST.invoker().tick(this);
    }
}
