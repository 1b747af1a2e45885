// Stand-in for Architectury API's ClientGuiEvent: the HUD render event, fired by host.ClientHost each frame.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public interface ClientGuiEvent {
    Event<RenderHud> RENDER_HUD = EventFactory.createLoop();

    interface RenderHud { void renderHud(class_332 graphics, class_9779 tickCounter); }
}
