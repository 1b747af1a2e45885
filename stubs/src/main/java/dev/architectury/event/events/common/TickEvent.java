// Stand-in for Architectury API's TickEvent: server and server-level tick events, fired by host.Host.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public interface TickEvent<T> {
    Event<Server> SERVER_PRE = EventFactory.createLoop();
    Event<Server> SERVER_POST = EventFactory.createLoop();
    Event<ServerLevelTick> SERVER_LEVEL_PRE = EventFactory.createLoop();
    Event<ServerLevelTick> SERVER_LEVEL_POST = EventFactory.createLoop();

    void tick(T instance);

    interface Server extends TickEvent<MinecraftServer> {}
    interface LevelTick<L extends class_1937> extends TickEvent<L> {}
    interface ServerLevelTick extends LevelTick<class_3218> {}
}
