// Stand-in for Architectury API's LifecycleEvent: server and level lifecycle, fired by host.Host.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {
    Event<ServerState> SERVER_STARTING = EventFactory.createLoop();
    Event<ServerState> SERVER_STARTED = EventFactory.createLoop();
    Event<ServerLevelState> SERVER_LEVEL_LOAD = EventFactory.createLoop();
    Event<ServerLevelState> SERVER_LEVEL_UNLOAD = EventFactory.createLoop();

    interface ServerState { void stateChanged(MinecraftServer server); }
    interface ServerLevelState { void act(class_3218 level); }
}
