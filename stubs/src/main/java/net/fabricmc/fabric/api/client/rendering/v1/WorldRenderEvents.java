// Stand-in for Fabric API's WorldRenderEvents: the one stage the mod listens to, fired by host.ClientHost each frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>(listeners -> context -> {
        for (AfterTranslucent listener : listeners) listener.afterTranslucent(context);
    });

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}
