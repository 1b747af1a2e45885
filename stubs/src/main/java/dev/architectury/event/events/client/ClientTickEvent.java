// Stand-in for Architectury API's ClientTickEvent: fired by host.ClientHost before and after each client tick.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_310;

public interface ClientTickEvent {
    Event<Client> CLIENT_PRE = EventFactory.createLoop();
    Event<Client> CLIENT_POST = EventFactory.createLoop();

    interface Client { void tick(class_310 instance); }
}
