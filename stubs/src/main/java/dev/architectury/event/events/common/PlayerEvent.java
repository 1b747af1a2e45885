// Stand-in for Architectury API's PlayerEvent: join, quit, respawn and clone, fired by host.Host.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

public interface PlayerEvent {
    Event<PlayerJoin> PLAYER_JOIN = EventFactory.createLoop();
    Event<PlayerQuit> PLAYER_QUIT = EventFactory.createLoop();
    Event<PlayerRespawn> PLAYER_RESPAWN = EventFactory.createLoop();
    Event<PlayerClone> PLAYER_CLONE = EventFactory.createLoop();

    interface PlayerJoin { void join(class_3222 player); }
    interface PlayerQuit { void quit(class_3222 player); }
    interface PlayerRespawn { void respawn(class_3222 newPlayer, boolean conqueredEnd, class_1297.class_5529 removalReason); }
    interface PlayerClone { void clone(class_3222 oldPlayer, class_3222 newPlayer, boolean wonGame); }
}
