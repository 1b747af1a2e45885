package dev.solbevan.mo_mana.client.render;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Fired after translucent rendering, with the frame's matrices, buffer source, camera and tick delta
 * carried on the {@linkplain Context context}.
 */
@FunctionalInterface
public interface WorldRenderHook {

    /**
     * A loop event calls every registered listener in turn.
     */
    Event<WorldRenderHook> AFTER_TRANSLUCENT = EventFactory.createLoop();

    void render(Context context);

    /**
     * Matrices and consumers can be null; listeners check before drawing.
     */
    record Context(class_4587 matrices, class_4597 consumers, class_4184 camera, float tickDelta) {
    }
}
